package ingen.oasis.orders.feature.detail;

/**
 * Names the loader of saved order detail reports: OrderDetailGenerator.getReportLoaderClass
 * hands this class's name to the report builder, which keeps it with a saved report and
 * makes one by that name (public no-argument constructor) when the report is opened again.
 */
public class ReportBuilder_loader {
}
