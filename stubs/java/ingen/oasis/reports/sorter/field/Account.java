// Stand-in for the host platform, written from its callers.
package ingen.oasis.reports.sorter.field;

import java.util.ArrayList;

import ingen.oasis.reports.sorter.Field;
import istad.chs.UserContext;

/** The fields of the sales account a report column holds. */
public class Account {
	@SuppressWarnings("unchecked")
	public static void getFields(UserContext context, ArrayList v, int nColumn) {
		v.add(new Field("Account", nColumn, "getAccountID"));
	}
}
