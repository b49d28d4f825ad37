// Stand-in for the host platform, written from its callers.
package ingen.oasis.reports.sorter.field;

import java.util.ArrayList;

import ingen.oasis.reports.sorter.Field;
import istad.chs.UserContext;

/** The fields of the manufacturer a report column holds. */
public class Manufacturer {
	@SuppressWarnings("unchecked")
	public static void getFields(UserContext context, ArrayList v, int nColumn) {
		v.add(new Field("Manufacturer", nColumn, "getManufacturerID"));
		v.add(new Field("Manufacturer Name", nColumn, "getManufacturerName"));
	}
}
