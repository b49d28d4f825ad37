/*
 * Common contract for listing searches: returns invoices matching a search model for a user.
 */
package ingen.oasis.invoices.awi.listing;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;

public interface IInvoicesListingSearch
{
  public CHSC_INVOICE[] getInvoices(UserContext context, ListingSearchModel model) throws Exception;
}
