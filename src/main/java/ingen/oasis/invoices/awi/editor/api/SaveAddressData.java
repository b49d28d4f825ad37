/*
 * Copies sold-to, bill-to and ship-to addresses from a JSON request onto an invoice and its
 * customer PO, then saves both. process resolves the invoice from the "uri" query parameter, looks
 * up its transaction set and that set's customer PO, and hands all three to processAddress, which
 * does the copying and saving. Errors never leave processAddress: they are logged and reported in
 * the response under the two message keys instead of setting bSuccess.
 */
package ingen.oasis.invoices.awi.editor.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.TransactionSet_Factory;

import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICE;
import istad.sql.DBObject;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;

public class SaveAddressData extends BaseAxiosApi{

	/**
	 * Response keys under which processAddress writes the error header and the error text when
	 * saving fails.
	 */
	public String KEY_MESSAGE_HEADER = "MessageHeader";
	public String KEY_MESSAGE_BODY = "Message";

	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) 
			throws Exception {
		// The invoice named by the uri query parameter, its transaction set and the set's customer order
		DBObject dbo = new URIToObject(getQueryParam(ctx, "uri")).getFirstTransactionDBO(ctx.getUserContext());
		// A URI that resolves to anything other than an invoice gives null here, and then no
		// transaction set or customer PO is looked up.
		CHSC_INVOICE inv = dbo instanceof CHSC_INVOICE ? (CHSC_INVOICE) dbo : null;
		TransactionSet invTSet = inv == null ? null : TransactionSet_Factory.getInstance().getTransactionSetForInvoice(null, ctx.getUserContext(), inv);
		return processAddress(ctx, jResponse, jRequest, inv, invTSet == null ? null : invTSet.getCustomerPO(), invTSet);
	}

	/**
	 * Reads the "data" object of the request and writes each address block that is present.
	 * Without "data" nothing is written or saved and the response comes back unchanged. Any
	 * exception, including one from the setters or from save, is caught, so the caller always gets
	 * the response back.
	 */
	public JObject processAddress(APIContext ctx, JObject jResponse, JObject jRequest, CHSC_INVOICE inv, CHSC_PO customerPo, TransactionSet invTSet) throws Exception {
		try {
			JObject jData = jRequest.getObjectForKey("data");
			if(jData!=null) {		

				// Each address block is optional; a missing block leaves those fields untouched.
				// Inside a present block a missing key is written as an empty string, so
				// {"Name":"A"} clears the sold CO, lines, city, state, zip, country and county.
				JObject jSoldToAddress = jData.getObjectAtPath("SoldToAddress");
				if(jSoldToAddress!=null) {
					customerPo.setSoldName(jSoldToAddress.getStringForKey("Name", ""));
					customerPo.setSoldCO(jSoldToAddress.getStringForKey("CO", ""));
					customerPo.setSoldLine1(jSoldToAddress.getStringForKey("Line1", ""));
					customerPo.setSoldLine2(jSoldToAddress.getStringForKey("Line2", ""));
					customerPo.setSoldCity(jSoldToAddress.getStringForKey("City", ""));
					customerPo.setSoldState(jSoldToAddress.getStringForKey("State", ""));
					customerPo.setSoldZip(jSoldToAddress.getStringForKey("Zip", ""));
					customerPo.setSoldCountry(jSoldToAddress.getStringForKey("Country", ""));
					customerPo.setSoldCounty(jSoldToAddress.getStringForKey("County", ""));
				}

				// The bill-to block goes onto the invoice, not the PO, and carries no CO field,
				// unlike the sold-to and ship-to blocks.
				JObject jBillToAddress = jData.getObjectAtPath("BillToAddress");
				if(jBillToAddress!=null) {
					inv.setBillName(jBillToAddress.getStringForKey("Name", ""));
					inv.setBillLine1(jBillToAddress.getStringForKey("Line1", ""));
					inv.setBillLine2(jBillToAddress.getStringForKey("Line2", ""));
					inv.setBillCity(jBillToAddress.getStringForKey("City", ""));
					inv.setBillState(jBillToAddress.getStringForKey("State", ""));
					inv.setBillZip(jBillToAddress.getStringForKey("Zip", ""));
					inv.setBillCountry(jBillToAddress.getStringForKey("Country", ""));
					inv.setBillCounty(jBillToAddress.getStringForKey("County", ""));
				}

				// The ship-to address is read from the "InvoiceShipToAddress" key and written to
				// the invoice's ship fields.
				JObject jShipToAddress = jData.getObjectAtPath("InvoiceShipToAddress");
				if(jShipToAddress!=null) {
					inv.setShipName(jShipToAddress.getStringForKey("Name", ""));
					inv.setShipCO(jShipToAddress.getStringForKey("CO", ""));
					inv.setShipLine1(jShipToAddress.getStringForKey("Line1", ""));
					inv.setShipLine2(jShipToAddress.getStringForKey("Line2", ""));
					inv.setShipCity(jShipToAddress.getStringForKey("City", ""));
					inv.setShipState(jShipToAddress.getStringForKey("State", ""));
					inv.setShipZip(jShipToAddress.getStringForKey("Zip", ""));
					inv.setShipCountry(jShipToAddress.getStringForKey("Country", ""));
					inv.setShipCounty(jShipToAddress.getStringForKey("County", ""));
				}

				// The PO is saved before the invoice, both on the context's connection; bSuccess
				// is set only after both saves return without an exception.
				customerPo.save(ctx.getConnection());
				inv.save(ctx.getConnection());

				jResponse.set("bSuccess", true);
			}
		}catch(Exception ex){		
			Debug.getInstance().log("Error trying to save Invoice Address Data.");
			Debug.getInstance().log(ex);
			jResponse.set(KEY_MESSAGE_HEADER, "Error trying to save Invoice Address Data.");
			jResponse.set(KEY_MESSAGE_BODY, "There has been a server error while trying to save Invoice Address Data. If this continues to happen, please contact OASIS Support.");
		}
		return jResponse;
	}
}
