// Stand-in for the host platform, written from its callers.
package istad.chs.reports.standard;

import java.awt.Component;

/** Aged invoices: invoices of the period by days past due. */
public class AgedInvoices_Dialog {
	static final String SQL = "SELECT INVOICENUMBER AS \"Invoice#\", INVOICEDATE AS \"Date\", DUEDATE AS \"Due\", DATEDIFF('DAY', DUEDATE, CURRENT_DATE) AS \"Days past due\", MANUFACTURERID AS \"Manufacturer\", DISTRIBUTORID AS \"Customer\", TOTALPRICE AS \"Amount\" FROM CHSC_INVOICE WHERE INVOICEDATE >= ? AND INVOICEDATE < ? ORDER BY DUEDATE";

	public static void activate(Component cmp) {
		ReportDialog.show(cmp, "Aged invoices: invoices of the period by days past due", SQL);
	}
}
