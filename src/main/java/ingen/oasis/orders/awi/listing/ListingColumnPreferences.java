/*
 * Column preferences for the orders listing, stored under the key "orders_listing_columns".
 */
package ingen.oasis.orders.awi.listing;

import ingen.oasis.interapp.listing.BaseListingColumnPreferences;

public class ListingColumnPreferences extends BaseListingColumnPreferences {

	public ListingColumnPreferences() {
		super("orders_listing_columns");
	}
}
