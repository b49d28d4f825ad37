/*
 * Serves the invoice listing API by reusing the interactive invoice find panel without a screen. A
 * request with a "help" key gets a description built from the find panel and an empty table model.
 * Any other request has its fields copied into a newly initialised find control by setFromJSON. It
 * then runs through InvoiceFind.doSearch and is rendered to JSON from the resulting table model.
 * Each call builds its own panel, registry and model.
 */
package ingen.oasis.invoices.awi.api;

import ingen.oasis.core.awi.OCSS_StyleSet;
import ingen.oasis.core.awi.nww.ContentFactory;
import ingen.oasis.core.awi.nww.ControlRegistry;
import ingen.oasis.core.awi.nww.ControlSuppression;
import ingen.oasis.core.awi.nww.IControlNWW;
import ingen.oasis.core.awi.nww.api.APIListing;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.invoices.InvoiceListPanel_TableModel;
import ingen.oasis.invoices.awi.InvoiceFind;
import ingen.oasis.invoices.awi.InvoiceFindPanel;

import istad.chs.payments.CHSC_INVOICE;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.xml.doc.XMLNode;

public class InvoiceListing extends APIListing
{
  //==========================================================================
  // APIProcess Methods
  //==========================================================================
  /**
   * Implementation of APIProcess
   * @param   ctx	      APIContext
   * @param	 mon        IMonitor
   * @param	 jResponse  Response specification
   * @param   jRequest   Request
   * @param	 mm         Mime Messaging instance
   * @return  JObject
   * @throws  Exception
   */
  @Override
  public JObject process (APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception
  {
    JObject jo;
    // Any non-null "help" value selects help, whatever its content.
    if (jRequest.getStringForKey ("help") != null)
    {
      // An empty array lets the model describe its columns without running a search.
      CHSC_INVOICE objs[] = new CHSC_INVOICE[0];
      InvoiceListPanel_TableModel model = new InvoiceListPanel_TableModel (ctx.getUserContext (), objs);
      InvoiceFindPanel pnl = new InvoiceFindPanel ();
      jo = getHelp (ctx.getUserContext (), jResponse, (IControlNWW)pnl.getNWWComponent (), model);
    }
    else
    {
      InvoiceFindPanel pnl = new InvoiceFindPanel ();
      IControlNWW ctrlFind = (IControlNWW)pnl.getNWWComponent ();
      ContentFactory cf = new ContentFactory
        (new ControlSuppression (ctx.getUserContext (), null), new XMLNode ());

      // The registry gets the user context before initControl, and initControl runs before the
      // JSON import, so the imported values are set on an initialised control.
      ControlRegistry cr = new ControlRegistry ();
      cr.setUserContext (ctx.getUserContext ());
      ctrlFind.initControl (cf, cr, new OCSS_StyleSet ());
      // Import JSON Request
      setFromJSON (ctrlFind.getControlRegistry (), jRequest);
      // Apply to invoice search
      InvoiceFind find = new InvoiceFind (ctx.getDBContext ());
      // The search result goes straight into the model; doSearch reads its criteria only from the
      // control filled above.
      InvoiceListPanel_TableModel model = new InvoiceListPanel_TableModel
        (ctx.getUserContext (), find.doSearch (ctrlFind, ctx.getUserContext ()));
      // getJSON receives the original request and response specification together with the filled
      // model.
      jo = getJSON (mon, jResponse, jRequest, model);
    }
    return jo;
  }
}
