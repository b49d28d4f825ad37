// Stand-in for the host platform, written from its callers.
package istad.chs.reports.standard;

import java.awt.Component;

/** Order listing. */
public class POListing_Dialog {
	static final String SQL = "SELECT PONUMBER AS \"PO#\", ENTRYDATE AS \"Entered\", PROJECT AS \"Project\", MANUFACTURERID AS \"Manufacturer\", DISTRIBUTORID AS \"Customer\", TOTALSELLPRICE AS \"Sell\", TOTALCOMMISSION AS \"Commission\" FROM CHSC_PO WHERE ENTRYDATE >= ? AND ENTRYDATE < ? ORDER BY ENTRYDATE, PONUMBER";

	public static void activate(Component cmp) {
		ReportDialog.show(cmp, "Order listing", SQL);
	}
}
