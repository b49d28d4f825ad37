/*
 * Runs the plain number search over the model's invoice and PO numbers. It trims each value, turns
 * it into a pattern, and queries the matching invoices. When the model asks for the user's own
 * invoices only, the result goes through filterMyInvoices.
 */
package ingen.oasis.invoices.awi.listing;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;

public class DefaultInvoicesSearch extends BaseInvoicesSearch
{

  @Override
  public CHSC_INVOICE[] getInvoices(UserContext context, ListingSearchModel model) throws Exception
  {
    String strInvoiceNumber = model.getInvoiceNumber().trim();
    if(strInvoiceNumber.length() > 0)
    {
      // Each '*' becomes '%' and a '%' is appended, so "12*4" becomes "12%4%"; an empty value
      // stays "".
      strInvoiceNumber = strInvoiceNumber.replace('*', '%')+"%";
    }
    String strPONumber = model.getPONumber().trim();
    if(strPONumber.length() > 0)
    {
      strPONumber = strPONumber.replace('*', '%')+"%";
    }
    CHSC_INVOICE[] invoices = CHSC_INVOICE_Factory.getInstance().getMatchingInvoices(context, strInvoiceNumber, strPONumber, null, null, null, null, true);
    return (model.myInvoicesOnly() ? filterMyInvoices(context, invoices) : invoices);
    
  }

}
