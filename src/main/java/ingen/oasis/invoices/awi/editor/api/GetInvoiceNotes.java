/*
 * Answers an invoice search request. With a "help" key it describes the find controls and listing
 * columns. Otherwise it fills a fresh find panel's controls from the request, runs the search and
 * returns the matching invoices as listing JSON. On the search path the control must be
 * initialised before request values are applied.
 */
package ingen.oasis.invoices.awi.editor.api;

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

public class GetInvoiceNotes extends APIListing {
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
		// Delegates with a null invoice; the search path never reads that argument.
		return process(ctx, mon, jResponse, jRequest, mm, null);
	}

	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm, CHSC_INVOICE invoice) throws Exception {
		JObject			jo;

		if (jRequest.getStringForKey("help") != null)
		{
			// An empty row array gives a table model that supplies column definitions for the help
			// text without querying any invoices.
			CHSC_INVOICE[] objs = new CHSC_INVOICE[0];
			InvoiceListPanel_TableModel model = new InvoiceListPanel_TableModel(ctx.getUserContext(), objs);
			InvoiceFindPanel pnl = new InvoiceFindPanel ();
			jo = getHelp(ctx.getUserContext(), jResponse, (IControlNWW)pnl.getNWWComponent(), model);		
		}
		else
		{
			InvoiceFindPanel pnl = new InvoiceFindPanel ();
			IControlNWW ctrlFind = (IControlNWW)pnl.getNWWComponent(); 
			ContentFactory cf = new ContentFactory(new ControlSuppression(ctx.getUserContext(), null), new XMLNode());
			ControlRegistry cr = new ControlRegistry();
			cr.setUserContext(ctx.getUserContext());
			// The control is initialised with a content factory and a registry bound to the user
			// context, and only then is its registry handed to setFromJSON on the next line.
			ctrlFind.initControl(cf, cr, new OCSS_StyleSet());
			setFromJSON (ctrlFind.getControlRegistry(), jRequest);
			InvoiceFind find = new InvoiceFind (ctx.getDBContext());
			
			// The search reads its criteria back from the filled control, and the rows it finds
			// feed the same table model type the help path uses.
			InvoiceListPanel_TableModel model = new InvoiceListPanel_TableModel(ctx.getUserContext(), find.doSearch(ctrlFind,ctx.getUserContext()));
			jo = getJSON(mon, jResponse, jRequest, model);
		}
		return jo;
	}
}
