// Stand-in for the host platform, written from its callers.
package istad.chs.reports.standard;

import java.awt.Component;

/** Invoice listing. */
public class InvoiceListing_Dialog {
	static final String SQL = "SELECT INVOICENUMBER AS \"Invoice#\", INVOICEDATE AS \"Date\", DUEDATE AS \"Due\", MANUFACTURERID AS \"Manufacturer\", DISTRIBUTORID AS \"Customer\", TOTALPRICE AS \"Amount\" FROM CHSC_INVOICE WHERE INVOICEDATE >= ? AND INVOICEDATE < ? ORDER BY INVOICEDATE, INVOICENUMBER";

	public static void activate(Component cmp) {
		ReportDialog.show(cmp, "Invoice listing", SQL);
	}
}
