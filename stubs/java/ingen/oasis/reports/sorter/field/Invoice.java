// Stand-in for the host platform, written from its callers.
package ingen.oasis.reports.sorter.field;

import java.util.ArrayList;

import ingen.oasis.reports.sorter.Field;

/** The fields of the invoice a report column holds. */
public class Invoice {
	@SuppressWarnings("unchecked")
	public static void getFields(ArrayList v, int nColumn) {
		v.add(new Field("Invoice", nColumn, "getInvoiceNumber"));
		v.add(new Field("Invoice Date", nColumn, "getInvoiceDate"));
		v.add(new Field("Invoice Status", nColumn, "getStatus"));
	}
}
