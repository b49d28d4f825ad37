// Stand-in for the host platform, written from its callers.
package ingen.oasis.reports.sorter.field;

import java.util.ArrayList;

import ingen.oasis.reports.sorter.Field;

/** The fields of the purchase order a report column holds. */
public class PurchaseOrder {
	@SuppressWarnings("unchecked")
	public static void getFields(ArrayList v, int nColumn) {
		v.add(new Field("PO Number", nColumn, "getPONumber"));
		v.add(new Field("Project", nColumn, "getProject"));
		v.add(new Field("PO Entry Date", nColumn, "getEntryDate"));
	}
}
