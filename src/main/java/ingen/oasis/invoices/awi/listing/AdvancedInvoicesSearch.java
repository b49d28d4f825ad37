/*
 * Runs the advanced invoice search by building the advanced search form's control in memory,
 * loading the request values into its control registry, and handing that control to InvoiceFind.
 * Values go in three passes, and each pass overwrites the earlier ones for the same key. The first
 * pass stores every key's string value, the second stores comma-joined ids for array values, and
 * the third stores the five date ranges as "start:end" strings.
 */
package ingen.oasis.invoices.awi.listing;

import ingen.oasis.core.awi.OCSS_StyleSet;
import ingen.oasis.core.awi.nww.ContentFactory;
import ingen.oasis.core.awi.nww.ControlRegistry;
import ingen.oasis.core.awi.nww.ControlSuppression;
import ingen.oasis.core.awi.nww.IControlNWW;
import ingen.oasis.invoices.awi.AdvanceSearchContent;
import ingen.oasis.invoices.awi.InvoiceFind;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;

import norian.json.JArray;
import norian.json.JObject;

public class AdvancedInvoicesSearch implements IInvoicesListingSearch
{

  @Override
  public CHSC_INVOICE[] getInvoices(UserContext context, ListingSearchModel model) throws Exception
  {
    // Builds the form control and initializes it with a new registry that carries the user
    // context; the values below are set on that same registry.
    IControlNWW ctrlFind = (IControlNWW)new AdvanceSearchContent().getNWWComponent();
    ContentFactory cf = new ContentFactory(new ControlSuppression(context, null), null);
    ControlRegistry cr = new ControlRegistry();
    cr.setUserContext(context);
    ctrlFind.initControl(cf, cr, new OCSS_StyleSet());
    
    JObject modelJson = model.json();
    for(String key : modelJson.getKeys())
    {
      cr.setControlValue(key, modelJson.getStringForKey(key));
    }
    
    for(String key:modelJson.getKeys())
    {
      StringBuilder commaDelimitedValue = new StringBuilder();
      // Array-valued keys are rewritten as their ids joined by commas, so objects with ids 4 and 9
      // give "4,9" and an empty array gives "".
      JArray jsonArr = modelJson.getArrayForKey(key);
      if(jsonArr != null)
      {
        for(int idx = 0 ; idx < jsonArr.getSize() ; ++idx)
        {
          JObject json = (JObject)jsonArr.get(idx);
          String id = json.getStringForKey("id");
          if(commaDelimitedValue.length() > 0)
          {
            commaDelimitedValue.append(",");
          }
          commaDelimitedValue.append(id);
        }
        cr.setControlValue(key, commaDelimitedValue.toString());
      }
    }
    
    // Set last, so these "start:end" strings replace whatever the first pass stored under the same
    // keys.
    cr.setControlValue("InvoiceDate", model.getInvoiceDate());
    cr.setControlValue("UpdateDate", model.getUpdateDate());
    cr.setControlValue("PaymentReceived", model.getPaymentDate());
    cr.setControlValue("InvoiceEntry", model.getInvoiceEntryDate());
    cr.setControlValue("POEntry", model.getOrderEntryDate());
    
    // Runs the search over the filled-in form control for this user.
    InvoiceFind find = new InvoiceFind(null);
    return find.doSearch(ctrlFind, context);
  }

}
