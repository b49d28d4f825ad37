/*
 * Fetches today's orders by passing 0 days, with the own-orders flag, status and type from the
 * request model.
 */
package ingen.oasis.orders.awi.listing;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;

public class TodayOrdersSearch extends BaseOrdersSearch {
	@Override
	public CHSC_PO[] getOrders(UserContext context, ListingSearchModel model) throws Exception {
		CHSC_PO[] orders = CHSC_PO_Factory.getInstance().getForDays(context, 0, model.myOrdersOnly(), model.getStatus(),
				model.getType());
		return orders;
    }
}
