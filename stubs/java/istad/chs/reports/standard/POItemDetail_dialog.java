// Stand-in for the host platform, written from its callers.
package istad.chs.reports.standard;

import java.awt.Component;

/** Order item detail. */
public class POItemDetail_dialog {
	static final String SQL = "SELECT p.PONUMBER AS \"PO#\", l.MANUFACTURERID AS \"Manufacturer\", l.PARTNUMBER AS \"Part\", l.DESCRIPTION AS \"Description\", l.QUANTITY AS \"Quantity\", l.SELLPRICE AS \"Sell\", l.TOTALSELLPRICE AS \"Total\" FROM CHSC_POLINE l JOIN CHSC_PO p ON p.DBID = l.DBID AND p.POID = l.POID WHERE p.ENTRYDATE >= ? AND p.ENTRYDATE < ? ORDER BY p.PONUMBER, l.LINEUID";

	public static void activate(Component cmp) {
		ReportDialog.show(cmp, "Order item detail", SQL);
	}
}
