/*
 * Column preferences for the invoice listing, identified by the key passed to the base class.
 */
package ingen.oasis.invoices.awi.listing;

import ingen.oasis.interapp.listing.BaseListingColumnPreferences;

public class ListingColumnPreferences extends BaseListingColumnPreferences
{

  public ListingColumnPreferences()
  {
    super("invoices_listing_columns");
  }

}
