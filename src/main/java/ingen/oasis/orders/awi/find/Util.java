/*
 * Caches the ID of the closed purchase-order status in one shared instance. The first getInstance
 * call creates that instance through the given context's connection. Later calls reuse it,
 * whatever context they pass.
 */
package ingen.oasis.orders.awi.find;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO_STATUS;

import java.sql.SQLException;

public class Util {

	static	Util	one;

	public static Util getInstance(UserContext context) throws SQLException {
		if (one == null) {
			one = new Util(context);
		}
		return one;
	}

	int		nClosed;

	public Util(UserContext context) throws SQLException {
		CHSC_PO_STATUS status = CHSC_PO_STATUS.getClosedStatus(context.getAnyConnection());
		// If no closed status is found, nClosed keeps its default of 0.
		if (status != null) {
			nClosed = status.getStatusID();
		}
	}

	public int getClosed() {
		return nClosed;
	}

}
