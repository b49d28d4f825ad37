// Stand-in for the host platform, written from its callers.
package istad.chs.reports.standard;

import java.awt.Component;

/** Invoiceable resell orders: sell orders of the period without an invoice. */
public class InvoiceablePOs_dialog {
	static final String SQL = "SELECT PONUMBER AS \"PO#\", PROJECT AS \"Project\", MANUFACTURERID AS \"Manufacturer\", DISTRIBUTORID AS \"Customer\", TOTALSELLPRICE AS \"Sell\" FROM CHSC_PO p WHERE SELL = 'Y' AND COALESCE(CANCELEDORDER, 'N') <> 'Y' AND ENTRYDATE >= ? AND ENTRYDATE < ? AND NOT EXISTS (SELECT 1 FROM CHSC_INVOICE i WHERE i.PARENTDBID = p.DBID AND i.PARENTID = p.POID) ORDER BY PONUMBER";

	public static void activate(Component cmp) {
		ReportDialog.show(cmp, "Invoiceable resell orders: sell orders of the period without an invoice", SQL);
	}
}
