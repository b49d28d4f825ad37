// Stand-in for the host platform, written from its callers.
package istad.chs.reports.standard;

public class InvoiceListing_Dialog {
}
