/*
 * Maps a request's filter key to the search class that fetches its orders.
 */
package ingen.oasis.orders.awi.listing;

import istad.chs.UserContext;

public class OrdersListingSeachFactory {
	public static IOrdersListingSearch getListingSearch(UserContext context, String filterKey) {

		// The prefix test runs before the switch, so a key like "filterField-today" goes to
		// FilteredOrdersSearch; a null key throws NullPointerException here.
		if (filterKey.startsWith("filterField-")) {
			return new FilteredOrdersSearch();
		}

		switch (filterKey) {
		case "today":
			return new TodayOrdersSearch();

		case "2_days":
			return new TwoDaysOrdersSearch();

		case "7_days":
			return new SevenDaysOrdersSearch();

		case "30_days":
			return new ThirtyDaysOrdersSearch();

		case "nDays":
			return new NDaysOrdersSearch();
		default:
			if (filterKey.equals("advanceSearch")) {
				return new AdvancedOrdersSearch();
			} else {
				return new DefaultOrdersSearch();
			}
		}
	}
}
