/*
 * Serves a purchase-order listing request through the shared APIListing machinery. A request
 * carrying a "help" key gets a help description built from an empty table model and the find
 * panel's control. Any other request copies its JSON values into the find panel's controls, runs
 * POFind against the database context and returns the matching rows as JSON.
 */
package ingen.oasis.orders.awi.api;

import ingen.oasis.core.awi.OCSS_StyleSet;
import ingen.oasis.core.awi.nww.ContentFactory;
import ingen.oasis.core.awi.nww.ControlRegistry;
import ingen.oasis.core.awi.nww.ControlSuppression;
import ingen.oasis.core.awi.nww.IControlNWW;
import ingen.oasis.core.awi.nww.api.APIListing;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.orders.POListPanel_TableModel;
import ingen.oasis.orders.awi.POFind;
import ingen.oasis.orders.awi.POFindPanel;

import istad.chs.orders.CHSC_PO;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.xml.doc.XMLNode;

public class POListing extends APIListing {
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
		JObject jo;
		if (jRequest.getStringForKey("help") != null) {
			CHSC_PO[] objs = new CHSC_PO[0];
			POListPanel_TableModel model = new POListPanel_TableModel(ctx.getUserContext(), objs);
			POFindPanel pnl = new POFindPanel();
			jo = getHelp(ctx.getUserContext(), jResponse, (IControlNWW)pnl.getNWWComponent(), model);
		} else {
			POFindPanel pnl = new POFindPanel();
			IControlNWW ctrlFind = (IControlNWW)pnl.getNWWComponent();
			// The find control must be initialized with a registry bound to the user context
			// before setFromJSON can write request values into its controls.
			ContentFactory cf = new ContentFactory(new ControlSuppression(ctx.getUserContext(), null), new XMLNode());
			ControlRegistry cr = new ControlRegistry();
			cr.setUserContext(ctx.getUserContext());
			ctrlFind.initControl(cf, cr, new OCSS_StyleSet());
			setFromJSON(ctrlFind.getControlRegistry(), jRequest);
			POFind find = new POFind(ctx.getDBContext());
			// doSearch reads its criteria from ctrlFind, so it has to run after setFromJSON has
			// filled the controls.
			POListPanel_TableModel model = new POListPanel_TableModel(ctx.getUserContext(), find.doSearch(ctrlFind, ctx.getUserContext()));
			jo = getJSON(mon, jResponse, jRequest, model);
		}
		return jo;
	}
}
