/*
 * Shared base for the listing searches, giving them filterMyInvoices.
 */
package ingen.oasis.invoices.awi.listing;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseInvoicesSearch implements IInvoicesListingSearch
{

  /**
   * Returns a new array with every given invoice in the original order and the same length; a null
   * array throws NullPointerException in the loop.
   */
  CHSC_INVOICE[] filterMyInvoices(UserContext context, CHSC_INVOICE[] dbos)
  {
    List<CHSC_INVOICE> al = new ArrayList<>();
    for(CHSC_INVOICE dbo:dbos)
    {
      al.add(dbo);
    }
    CHSC_INVOICE[] filteredDbos = new CHSC_INVOICE[al.size()];
    al.toArray(filteredDbos);
    return filteredDbos;
  }
}
