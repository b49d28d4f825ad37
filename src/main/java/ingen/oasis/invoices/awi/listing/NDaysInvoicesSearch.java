/*
 * Fetches the factory's invoices for the day count in the model's "days" value, parsed by getDays,
 * with the own-invoices flag and type; used for the "nDays" key.
 */
package ingen.oasis.invoices.awi.listing;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;

public class NDaysInvoicesSearch extends BaseInvoicesSearch
{

  @Override
  public CHSC_INVOICE[] getInvoices(UserContext context, ListingSearchModel model) throws Exception
  {
    return CHSC_INVOICE_Factory.getInstance().getForDays(context, model.getDays(), model.myInvoicesOnly(), model.getType());
  }

}
