// Stand-in for the host platform, written from its callers.
package istad.chs.reports.standard;

import java.awt.Component;

/** Orders to close: orders of the period and their invoicing. */
public class CloseProjectsAndOrders_Dialog {
	static final String SQL = "SELECT PONUMBER AS \"PO#\", PROJECT AS \"Project\", STATUS AS \"Status\", CLOSEINVOICING AS \"Invoicing closed\", TOTALSELLPRICE AS \"Sell\", (SELECT SUM(TOTALPRICE) FROM CHSC_INVOICE i WHERE i.PARENTDBID = p.DBID AND i.PARENTID = p.POID) AS \"Invoiced\" FROM CHSC_PO p WHERE ENTRYDATE >= ? AND ENTRYDATE < ? ORDER BY PONUMBER";

	public static void activate(Component cmp) {
		ReportDialog.show(cmp, "Orders to close: orders of the period and their invoicing", SQL);
	}
}
