/*
 * Fetches the factory's invoices for a fixed day count of 2, passing the model's own-invoices flag
 * and type; used for the "2_days" key.
 */
package ingen.oasis.invoices.awi.listing;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;

public class TwoDaysInvoicesSearch extends BaseInvoicesSearch
{

  @Override
  public CHSC_INVOICE[] getInvoices(UserContext context, ListingSearchModel model) throws Exception
  {
    return CHSC_INVOICE_Factory.getInstance().getForDays(context, 2, model.myInvoicesOnly(), model.getType());
  }

}
