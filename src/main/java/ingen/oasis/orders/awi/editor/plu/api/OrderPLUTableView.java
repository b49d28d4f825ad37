/*
 * Connects the order editor and the price-list lookup table in both directions. UpdateOrderPLU
 * fills the table with price-list matches for an order line. SelectItem writes a part chosen in
 * the table back onto an order line and commits it. Both read DBID and POID from the query string
 * and a line UID from a cell ID; any other request goes to the inherited handler.
 */
package ingen.oasis.orders.awi.editor.plu.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.plu.Part;
import ingen.oasis.interapp.plu.PriceList;
import ingen.oasis.interapp.plu.PriceListContext;
import ingen.oasis.orders.TransactionSet_Factory;
import ingen.oasis.plu.api.PLUTableView;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_PO_Factory;

import norian.json.JObject;
import norian.math.Integer;
import norian.mime.MimeMessage;
import norian.util.NString;

public class OrderPLUTableView extends PLUTableView {

	/**
	 * Both handled requests end by returning jo. After SelectItem it is empty. After
	 * UpdateOrderPLU it holds either an Error text or the matches.
	 */
	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
		JObject jo = new JObject();
		String strRequest = jRequest.getStringForKey("Request");
		if (NString.equals(strRequest, "UpdateOrderPLU")) {
			String strDBID = ctx.getQueryStringParsed().getValue("DBID");
			int nPOID = Integer.parse(ctx.getQueryStringParsed().getValue("POID"));
			
			// updating plu table from order table
			
			String strRowID = jRequest.getStringForKey("CellID");
			String [] strs = NString.splitBy(strRowID, '_');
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
					// Matches include quote pricing and are filtered by the DistributorID sent
					// with the request, not by a value read from the order.
					boolean bQuotes = true;
					jo = getMatching(ctx, l.getPartNumber(), l.getManufacturerID(), jRequest.getStringForKey("DistributorID"), bQuotes, nMax);
				}
			}
		} else if (NString.equals(strRequest, "SelectItem")) {
			System.out.println(jRequest.getJSON());
			// From PLU form selection to order lines.
			PriceListContext plc = new PriceListContext(ctx.getUserContext());
			plc.setManufacturerID(jRequest.getStringForKey("ManufacturerID"));
			plc.setCustomerID(jRequest.getStringForKey("DistributorID"));
			plc.setForQuotes(jRequest.getBooleanForKey("Quotes"));
			Part part = PriceList.getInstance().getPart(plc, jRequest.getStringForKey("CatalogNumber"));
			if (part != null) {
				String [] strs = NString.splitBy(jRequest.getStringForKey("SelectedCellID"), '_');
				// A selected cell ID that splits into any number of pieces other than two is
				// ignored; X7_Price names line UID 7.
				if (strs.length == 2) {
					String strLineUID = strs[0].substring(1);
					int nLineUID = Integer.parse(strLineUID);
					String strColumn = strs[1];
					String strDBID = ctx.getQueryStringParsed().getValue("DBID");
					int nPOID = Integer.parse(ctx.getQueryStringParsed().getValue("POID"));
					ITransactionSet tset = TransactionSet_Factory.getInstance().getTransactionSetForPO(
							null, ctx.getUserContext(), strDBID, nPOID);
					if (tset != null) {
						ITransactionSetRow row = tset.getRowByLineUID(nLineUID);
						row.getCustomerPOLine().set(part);
						// Saving the transaction set and then committing the user context is what
						// persists the new part on the line.
						tset.save();
						ctx.getUserContext().commit();
					}
				}
			}
		} else {
			return super.process(ctx, mon, jResponse, jRequest, mm);
		}
		return jo;
	}
	
}
