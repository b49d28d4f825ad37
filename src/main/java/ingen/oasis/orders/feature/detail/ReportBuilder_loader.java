package ingen.oasis.orders.feature.detail;

public class ReportBuilder_loader {
}
