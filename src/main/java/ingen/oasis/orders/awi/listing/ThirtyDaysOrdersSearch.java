/*
 * Fetches orders over a fixed 30-day window, taking the own-orders flag, status and type from the
 * request model.
 */
package ingen.oasis.orders.awi.listing;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;

public class ThirtyDaysOrdersSearch  extends BaseOrdersSearch{

	@Override
	public CHSC_PO[] getOrders(UserContext context, ListingSearchModel model) throws Exception {
		CHSC_PO[] orders = CHSC_PO_Factory.getInstance().getForDays(context, 30, model.myOrdersOnly(),
				model.getStatus(), model.getType());
		return orders;
    }

}
