/*
 * Configures BaseListingPreviousSearch with the "orders_listing_previous_search" name used by the
 * orders listing.
 */
package ingen.oasis.orders.awi.listing.service;

import ingen.oasis.interapp.listing.BaseListingPreviousSearch;

public class ListingPreviousSearch extends BaseListingPreviousSearch {
	public ListingPreviousSearch() {
		super("orders_listing_previous_search");
	}
}
