/*
 * Handles UpdateOrderPartHistory by finding the order line named in the request's CellID and
 * returning part-history matches for it. Other requests go to the inherited handler.
 */
package ingen.oasis.orders.awi.editor.plu.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.plu.api.PartHistoryTableView;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_PO_Factory;

import norian.json.JObject;
import norian.math.Integer;
import norian.mime.MimeMessage;
import norian.util.NString;

public class OrderPartHistoryTableView extends PartHistoryTableView {

	/**
	 * An unknown order or line gives a JSON object holding only an Error text.
	 */
	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
		JObject jo = new JObject();
		String strRequest = jRequest.getStringForKey("Request");
		if (NString.equals(strRequest, "UpdateOrderPartHistory")) {
			String strDBID = ctx.getQueryStringParsed().getValue("DBID");
			int nPOID = Integer.parse(ctx.getQueryStringParsed().getValue("POID"));
			
			// updating plu table from order table
			
			String strRowID = jRequest.getStringForKey("CellID");
			String [] strs = NString.splitBy(strRowID, '_');
			// The first CellID piece minus its first character is the line UID, so X5_Qty gives 5.
			int nLineUID =  Integer.parse(strs[0].substring(1));
			
			CHSC_PO po = CHSC_PO_Factory.getInstance().getPO(ctx.getUserContext(), strDBID, nPOID);
			if (po == null) {
				jo.set("Error", "Order not found: " + strDBID + ":" + nPOID);
			} else {
				CHSC_POLINE l = po.getLineByUID(nLineUID);
				if (l == null) {
					jo.set("Error", "Line not found: " + strDBID + ":" + nPOID + ":" + nLineUID);
				} else {
					
					int nMax = jRequest.getIntegerForKey("MaxReturn");
					// History is searched with quotes off and orders on, by the line's part number
					// and manufacturer, with a null first string argument and at most MaxReturn
					// results.
					boolean bQuotes = false;
					boolean bOrders = true;
					jo = super.getMatching(ctx, (String)null, l.getPartNumber(), l.getManufacturerID(),  bQuotes, bOrders, true, true, nMax);
							
				}
			}
			return jo;
		} 		
		return super.process(ctx, mon, jResponse, jRequest, mm);
	}
}
