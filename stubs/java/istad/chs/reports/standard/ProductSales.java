// Stand-in for the host platform, written from its callers.
package istad.chs.reports.standard;

import java.awt.Component;

/** Product sales. */
public class ProductSales {
	static final String SQL = "SELECT l.MANUFACTURERID AS \"Manufacturer\", l.PARTNUMBER AS \"Part\", SUM(l.QUANTITY) AS \"Quantity\", SUM(l.TOTALSELLPRICE) AS \"Sales\" FROM CHSC_POLINE l JOIN CHSC_PO p ON p.DBID = l.DBID AND p.POID = l.POID WHERE p.ENTRYDATE >= ? AND p.ENTRYDATE < ? GROUP BY l.MANUFACTURERID, l.PARTNUMBER ORDER BY 4 DESC";

	public static void activate(Component cmp) {
		ReportDialog.show(cmp, "Product sales", SQL);
	}
}
