// Stand-in for the host platform, written from its callers.
package istad.chs.reports.standard;

import java.awt.Component;

/** Order lines against shipments (what has shipped of each: its lines of the order's shipments, DATETYPE 2). */
public class ComparePOAndDownload {
	static final String SQL = "SELECT p.PONUMBER AS \"PO#\", l.PARTNUMBER AS \"Part\", l.QUANTITY AS \"Ordered\", (SELECT SUM(s.QUANTITYSHIPPED) FROM " + istad.chs.shipments.CHSC_SHIPMENT_Factory.ORDER_SHIPMENT_LINES + " AND h.PARENTDBID = l.DBID AND h.PARENTID = l.POID AND s.PARENTLINEUID = l.LINEUID AND s.DATETYPE = 2) AS \"Shipped\", l.ESTIMATEDDATE AS \"Estimated\" FROM CHSC_POLINE l JOIN CHSC_PO p ON p.DBID = l.DBID AND p.POID = l.POID WHERE p.ENTRYDATE >= ? AND p.ENTRYDATE < ? ORDER BY p.PONUMBER";

	public static void activate(Component cmp) {
		ReportDialog.show(cmp, "Order lines against shipments", SQL);
	}
}
