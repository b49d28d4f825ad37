// Stand-in for the host platform, written from its callers.
package ingen.oasis.reports;

public class ReportDialog {
}
