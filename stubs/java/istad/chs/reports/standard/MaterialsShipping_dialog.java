// Stand-in for the host platform, written from its callers.
package istad.chs.reports.standard;

import java.awt.Component;

/** Estimated shipping dates. */
public class MaterialsShipping_dialog {
	static final String SQL = "SELECT p.PONUMBER AS \"PO#\", l.MANUFACTURERID AS \"Manufacturer\", l.PARTNUMBER AS \"Part\", l.QUANTITY AS \"Quantity\", l.ESTIMATEDDATE AS \"Estimated ship\" FROM CHSC_POLINE l JOIN CHSC_PO p ON p.DBID = l.DBID AND p.POID = l.POID WHERE l.ESTIMATEDDATE >= ? AND l.ESTIMATEDDATE < ? ORDER BY l.ESTIMATEDDATE";

	public static void activate(Component cmp) {
		ReportDialog.show(cmp, "Estimated shipping dates", SQL);
	}
}
