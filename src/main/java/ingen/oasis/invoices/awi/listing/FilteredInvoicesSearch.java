/*
 * Maps a filter key such as "filterField-Disputed" to one factory query after removing the
 * "filterField-" prefix. Disputed, Receivable and Payable are handled, and any other value returns
 * null.
 */
package ingen.oasis.invoices.awi.listing;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;

public class FilteredInvoicesSearch extends BaseInvoicesSearch
{

  @Override
  public CHSC_INVOICE[] getInvoices(UserContext context, ListingSearchModel model) throws Exception
  {
    String strFilter = model.getFilterKey();
    // The pattern has no regex metacharacters, so it is removed literally wherever it occurs.
    String strFilterValue = strFilter.replaceAll("filterField-", "");
    CHSC_INVOICE[] invoices = null;
    switch (strFilterValue)
    {
      case "Disputed":
        // Only the disputed query takes the model's own-invoices flag.
        invoices = CHSC_INVOICE_Factory.getInstance().getDisputedInvoices(context, model.myInvoicesOnly(), false);
        break;
        
      case "Receivable":
        invoices = CHSC_INVOICE_Factory.getInstance().getReceivableInvoices(context, null);
        break;
        
      case "Payable":
        invoices = CHSC_INVOICE_Factory.getInstance().getPayableInvoices(context, null);
        break;
    };
    return invoices;
  }

}
