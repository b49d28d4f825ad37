// Stand-in for the host platform, written from its callers.
package istad.chs.reports.standard;

import java.awt.Component;

/** Manufacturer shipments. */
public class ManufacturerShippingReports_dialog {
	static final String SQL = "SELECT s.MFGORDER AS \"MFG order\", s.PARTNUMBER AS \"Part\", s.QUANTITYSHIPPED AS \"Shipped\", s.DATESHIPPED AS \"Date\", s.SCAC AS \"Carrier\", s.PRONUMBER AS \"PRO#\" FROM CHSC_SHIPMENTLINE s WHERE s.DATESHIPPED >= ? AND s.DATESHIPPED < ? ORDER BY s.DATESHIPPED";

	public static void activate(Component cmp, String strManufacturerID) {
		ReportDialog.show(cmp, "Manufacturer shipments", SQL);
	}
}
