// Stand-in for the host platform, written from its callers.
package istad.chs.reports.standard;

import java.awt.Component;

/** Order summary by manufacturer. */
public class Summary_Dialog {
	static final String SQL = "SELECT MANUFACTURERID AS \"Manufacturer\", COUNT(*) AS \"Orders\", SUM(TOTALSELLPRICE) AS \"Sell\", SUM(TOTALCOMMISSION) AS \"Commission\" FROM CHSC_PO WHERE ENTRYDATE >= ? AND ENTRYDATE < ? GROUP BY MANUFACTURERID ORDER BY 1";

	public static void activate(Component cmp) {
		ReportDialog.show(cmp, "Order summary by manufacturer", SQL);
	}
}
