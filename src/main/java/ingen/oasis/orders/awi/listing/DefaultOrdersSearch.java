/*
 * Default listing search by PO number and project pattern, optionally narrowed to open orders.
 */
package ingen.oasis.orders.awi.listing;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.util.StringExtras;

public class DefaultOrdersSearch extends BaseOrdersSearch {

	@Override
	public CHSC_PO[] getOrders( final UserContext context, final ListingSearchModel model ) throws Exception {
		
		// Converts a non-empty value to a prefix LIKE pattern, for example "AB*1" becomes "AB%1%".
		// An empty value stays empty.
		String strPONumber = model.getPONumber().trim();
		
		if( strPONumber.length() > 0 ) {
			// check for '*'s & convert them to SQL wild-card characters
			strPONumber = strPONumber.replace('*', '%') + "%";
		}
		
		String strProject = model.getProject().trim();
		
		if( strProject.length() > 0 ) {
			// check for '*'s & convert them to SQL wild-card characters
			strProject = strProject.replace('*', '%') + "%";
		}
		
		String strQuote = "";
		
		// A project starting with "#" is searched as a quote instead. For example "#12" becomes
		// "#12%" above, then passes through removeChars with " ,#" and gets a leading "%". The
		// project criterion is then cleared.
		if( strProject.startsWith("#")) {
			strQuote = "%" + StringExtras.removeChars(strProject, " ,#");
			strProject = "";
		}

		CHSC_PO[] orders = CHSC_PO_Factory.getInstance()
				.getMatchingPOs(context, strPONumber, null, null, null, null, null, null, -1, strProject, strQuote);
		// The open-orders filter runs in memory after the query, only when the model asks for the
		// user's own orders.
		return model.myOrdersOnly() ? filterMyOrders(context, orders) : orders;
	}
}
