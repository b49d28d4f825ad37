// Stand-in for the host platform, written from its callers.
package norian.qb.invoices;

public class ExportInvoice {
}
