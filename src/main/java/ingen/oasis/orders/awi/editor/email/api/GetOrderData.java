/*
 * Builds the starting state of the order email dialog from the "uri" query parameter. When the URI
 * resolves to a CHSC_PO, it reports the order type, identifiers, manufacturer name and links, plus
 * default PrintOptions: the manufacturer send choices, the chosen default and any vendor orders.
 * The result is wrapped under "OrderData". If the URI is blank or not a PO, only the two false
 * flags are set. The POID, DBID and PrintOptions written here are the fields GetSendMessages and
 * DoSendDirect read back.
 */
package ingen.oasis.orders.awi.editor.email.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSet_Factory;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.Specialization;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.sql.DBObject;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

public class GetOrderData extends BaseAxiosApi {

	private String URI_KEY = "uri";
	
	/**
	 * On success this returns the new object built by getOrderData, not the passed jResponse;
	 * jResponse is returned only after an exception, carrying "error".
	 */
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
		try {
			String strURI = getURI(ctx);
			return getOrderData(ctx, strURI);
		} catch (Exception ex) {
			Debug.getInstance().log("Error getting order........");
			Debug.getInstance().log(ex);
			jResponse.set("error", "Error getting order........");
		}
		return jResponse;
	}

	private JObject getOrderData(APIContext ctx, String strURI) throws Exception {
		JObject response = new JObject();
		JObject jOrderData = new JObject();
		
		// These flags are set before any lookup so the client always receives them, even when no
		// PO is found.
		jOrderData.set("HasMessage", false);
		jOrderData.set("SelectManufacturerPrint", false);
		
		if (!NString.blank(strURI)) {
			URIToObject uto = new URIToObject(strURI);
			DBObject dbo = uto.getFirstTransactionDBO(ctx.getUserContext());
			if (dbo != null && dbo instanceof CHSC_PO) {
				
				//default print options
				JObject jPrintOptions = new JObject();
				
				CHSC_PO po = (CHSC_PO)dbo;
				TransactionSet tset = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, ctx.getUserContext(), po);
				
				// If the transaction set is none of these three kinds, OrderType is left unset.
				if (tset instanceof ingen.oasis.orders.consolidation.TransactionSet) {
					jOrderData.set("OrderType", "Consolidation");
				} else if (tset instanceof ingen.oasis.orders.resell.TransactionSet) {
					jOrderData.set("OrderType", "Resell");
				}
				else if (tset instanceof ingen.oasis.orders.commissioned.TransactionSet) {
					jOrderData.set("OrderType", "Commissioned");
				}
				
				jOrderData.set("PONumber", po.getPONumber());
				jOrderData.set("POID", po.getPOID());
				jOrderData.set("DBID", po.getDBID());
				
				String strManufacturerID = po.getManufacturerID();
				CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(ctx.getUserContext(), strManufacturerID); 
				String strManufacturerName = "";
				// If the manufacturer record is missing, the raw manufacturer ID is shown as the
				// name.
				if (mfg != null) {
					strManufacturerName = mfg.getManufacturerName();
				} else {
					strManufacturerName = strManufacturerID;
				}
				jOrderData.set("ManufacturerName", strManufacturerName);
				
				URICreator urc = new URICreator(po);
				jOrderData.set("uri", urc.getURI());
				// OrderURL is a relative query string carrying the encoded form of the same URI.
				jOrderData.set("OrderURL", "?PageID=" + urc.getEncodedURI());
				
				// Defaults are a non-new order, messages not suppressed, PDF format, and
				// "SendingOrder" as the manufacturer choice.
				jPrintOptions.set("AsNewOrder", false);
				
				jPrintOptions.set("SuppressMessage", false);
				jPrintOptions.set("OrderSendFormat", "PDF");
				jPrintOptions.set("ManufacturerSend", "SendingOrder");
				
				// These three choices are always offered; SendDirect may be appended below, and
				// jVOrders is filled only for resell orders.
				JArray jManufacturerSend = new JArray();
				JArray jVOrders = new JArray();
				
				JObject jSendingOrder = new JObject();
				jSendingOrder.set("text", "Sending Order");
				jSendingOrder.set("value", "SendingOrder");
				jManufacturerSend.add(jSendingOrder);
				
				JObject jOfficeCopy = new JObject();
				jOfficeCopy.set("text", "Office Copy");
				jOfficeCopy.set("value", "OfficeCopy");
				jManufacturerSend.add(jOfficeCopy);
				
				JObject jInternalChange = new JObject();
				jInternalChange.set("text", "Internal Change");
				jInternalChange.set("value", "InternalChange");
				jManufacturerSend.add(jInternalChange);
				
				//resell orders have vendor orders
				if (tset instanceof ingen.oasis.orders.resell.TransactionSet || po.isTransmitted()) {
					// Resell and already-transmitted orders share this branch, but only resell
					// sets list vendor orders; a transmitted non-resell order gets no vendor list
					// and no SendDirect option.
					if (tset instanceof ingen.oasis.orders.resell.TransactionSet) {
						ingen.oasis.orders.resell.TransactionSet rTset = (ingen.oasis.orders.resell.TransactionSet)tset;
						if (rTset.getVendorPOs() != null && rTset.getVendorPOs().length > 0) {
							for (CHSC_PO vPO : rTset.getVendorPOs()) {
								JObject jVOrder = new JObject();
								jVOrder.set("DBID", vPO.getDBID());
								jVOrder.set("POID", vPO.getPOID());
								jVOrder.set("PONumber", vPO.getPONumber());
								jVOrder.set("ManufacturerID", vPO.getManufacturerID());
								String strName = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(ctx.getUserContext(), vPO.getManufacturerID());
								jVOrder.set("ManufacturerName", strName);
								// Consolidation vendor POs are never preselected; other vendor POs
								// are preselected only if not yet transmitted, so a transmitted
								// non-consolidation PO gives Selected=false.
								boolean bSelected = false;
								if (!vPO.isConsolidation()) {
									bSelected = !vPO.isTransmitted();
								}
								jVOrder.set("Selected", bSelected);
								jVOrders.add(jVOrder);
							}
						}
					}

				}
				else {
					// Only orders that are neither resell nor transmitted reach this point, so
					// only they can be offered SendDirect.
					jOrderData.set("SelectManufacturerPrint", false);
					//check to see if we can send directly
					boolean bSendDirect = Specialization.getManufacturerSpecialization(ctx.getUserContext(), strManufacturerID).canO4Send(mfg, po);
					// When the manufacturer's Specialization allows it, SendDirect is added and
					// becomes the default choice.
					if (bSendDirect) {
						JObject jSendDirect = new JObject();
						jSendDirect.set("text", "Send Direct!");
						jSendDirect.set("value", "SendDirect");
						jManufacturerSend.add(jSendDirect);
						jPrintOptions.set("ManufacturerSend", "SendDirect");
					}
					else if (tset instanceof ingen.oasis.orders.commissioned.TransactionSet && po.isHoldOrder() && mfg.isAgencyHoldsOnly()) {
						jOrderData.set("MessageHeader", "Agency Hold Only!");
						jOrderData.set("Message", "Do not send this hold order to the factory. Please print and file the hold order in the project file.\n\n" +
												"When the order is released, OASIS will create a sales order for the factory.");
						jOrderData.set("HasMessage", true);
					}
				}
				
				// This runs after the SendDirect default and can override it. An admin-mode
				// commissioned order gets InternalChange; otherwise the global preference
				// PO_DEF_OFFICE_COPY gives OfficeCopy. For example, SendDirect chosen above
				// becomes OfficeCopy when that preference is true.
				if (tset instanceof ingen.oasis.orders.commissioned.TransactionSet && po.isAdminMode()) {
					jPrintOptions.set("ManufacturerSend", "InternalChange");
				}
				else if (ctx.getUserContext().getGlobalPreferences(null).get("PO_DEF_OFFICE_COPY", false)) {
					jPrintOptions.set("ManufacturerSend", "OfficeCopy");
				}
				
				// The lists are attached last so any option appended above is included.
				jPrintOptions.set("ManufacturerSendOptions", jManufacturerSend);
				jPrintOptions.set("ManufacturerOrders", jVOrders);
				
				
				jOrderData.set("PrintOptions", jPrintOptions);
				
			}	
		}
		
		response.set("OrderData", jOrderData);

		
		return response;
	}

	private String getURI(APIContext ctx) {
		return getQueryParam(ctx, URI_KEY);
	}
	
}
