/*
 * Runs an order search over a caller-chosen day count, taking the count, own-orders flag, status
 * and type from the request model.
 */
package ingen.oasis.orders.awi.listing;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;

public class NDaysOrdersSearch extends BaseOrdersSearch {

	@Override
	public CHSC_PO[] getOrders(UserContext context, ListingSearchModel model) throws Exception {
		CHSC_PO[] orders = CHSC_PO_Factory.getInstance().getForDays(context, model.getDays(), model.myOrdersOnly(),
				model.getStatus(), model.getType());
		return orders;
	}
}
