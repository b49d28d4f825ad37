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

public class SaveAccountData extends BaseAxiosApi{

	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm)
			throws Exception {
		// The invoice named by the uri query parameter, its transaction set and the set's customer order
		DBObject dbo = new URIToObject(getQueryParam(ctx, "uri")).getFirstTransactionDBO(ctx.getUserContext());
		CHSC_INVOICE inv = dbo instanceof CHSC_INVOICE ? (CHSC_INVOICE) dbo : null;
		TransactionSet invTSet = inv == null ? null : TransactionSet_Factory.getInstance().getTransactionSetForInvoice(null, ctx.getUserContext(), inv);
		return processAccount(ctx, jResponse, jRequest, inv, invTSet == null ? null : invTSet.getCustomerPO(), invTSet);
	}
	
	/**
	 * Copies the order type onto the customer PO, then saves the PO before the invoice. Without a
	 * "data" object, an invoice or its PO nothing is saved and bSuccess stays unset.
	 */
	public JObject processAccount(APIContext ctx, JObject jResponse, JObject jRequest, CHSC_INVOICE inv, CHSC_PO customerPo, TransactionSet invTSet) throws Exception {
		JObject jData = jRequest.getObjectForKey("data");
		if(jData!=null && inv!=null && customerPo!=null) {		
			JObject jOrder = jData.getObjectAtPath("Order");
			if(jOrder!=null) {
				// OrderType falls back to 0 when the key is absent.
				customerPo.setOrderType(jOrder.getIntegerForKey("OrderType", 0));
			}
			
			jData.getObjectAtPath("SearchTags");
			jData.getObjectAtPath("InvoiceSpecifiers");
			jData.getObjectAtPath("InvoiceSalesAccounts");
			
			customerPo.save(ctx.getConnection());
			inv.save(ctx.getConnection());
			
			jResponse.set("bSuccess", true);
		}
		return jResponse;
	}
}
