/*
 * Gives the column classes the user context for lookups and the InvoiceData behind each table row.
 */
package ingen.oasis.invoices.awi.reports.invoice_column;

import istad.chs.UserContext;

public interface InvoiceModel
{
	public UserContext getContext();

	public InvoiceData getInvoiceData(int nRow);
}
