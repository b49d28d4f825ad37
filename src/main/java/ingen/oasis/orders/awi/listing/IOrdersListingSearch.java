/*
 * Contract for listing searches that turn a ListingSearchModel into matching orders.
 */
package ingen.oasis.orders.awi.listing;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;

public interface IOrdersListingSearch {
	CHSC_PO[] getOrders( UserContext context, ListingSearchModel model ) throws Exception;
}
