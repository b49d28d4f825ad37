/*
 * Answers an editor request for one invoice's email setup. process reads the uri query parameter,
 * resolves it to its first transaction record and, when that record is a CHSC_INVOICE, fills
 * InvoiceData with identifiers, a page link, a type taken from its transaction set, and a
 * PrintOptions block with every flag off. The reply is always shaped {InvoiceData: {...}}, with
 * HasMessage and SelectManufacturerPrint false even when the uri is blank or resolves to something
 * else.
 */
package ingen.oasis.invoices.awi.editor.email.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.TransactionSet_Factory;

import istad.chs.payments.CHSC_INVOICE;
import istad.sql.DBObject;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

public class GetInvoiceData extends BaseAxiosApi {

	private String URI_KEY = "uri";
	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm)
			throws Exception {
		
		
		// Failures are caught here, so the caller gets back its own jResponse with error set
		// rather than the InvoiceData shape.
		try {
			String strURI = getURI(ctx);
			return getInvoiceData(ctx, strURI);
		}
		catch ( Exception ex ) {
			Debug.getInstance().log("Error getting invoice........");
			Debug.getInstance().log(ex);
			jResponse.set("error", "Error getting invoice........");
			return jResponse;
		}
	}

	private JObject getInvoiceData(APIContext ctx, String strURI) throws Exception {
		JObject response = new JObject();
		JObject jInvoiceData = new JObject();
		jInvoiceData.set("HasMessage", false);
		jInvoiceData.set("SelectManufacturerPrint", false);
		//URI
		if(NString.isBlank(strURI) == false){
			URIToObject uto = new URIToObject(strURI);
			DBObject dbo = uto.getFirstTransactionDBO(ctx.getUserContext());
			if(dbo != null && dbo instanceof CHSC_INVOICE){
				JObject jPrintOptions = new JObject();
				CHSC_INVOICE invoice = (CHSC_INVOICE) dbo;
				TransactionSet tset = TransactionSet_Factory.getInstance()
						.getTransactionSetForInvoice(null, ctx.getUserContext(), invoice);
				// GoldScreen is set first, and the transaction set checks below run afterward, so
				// a matching set type replaces it.
				if (invoice.isGoldScreenInvoice()) {
					jInvoiceData.set("InvoiceType", "GoldScreen");
				}
				if(tset instanceof ingen.oasis.invoices.resell.vendor.TransactionSet){
					jInvoiceData.set("InvoiceType", "Vendor");
				}
				else if(tset instanceof ingen.oasis.invoices.resell.customer.TransactionSet) {
					jInvoiceData.set("InvoiceType", "Customer");
				}
				else if(tset instanceof ingen.oasis.invoices.commissioned.TransactionSet) {
					jInvoiceData.set("InvoiceType", "Commissioned");
				}
				jInvoiceData.set("InvoiceNumber", invoice.getInvoiceNumber());
				jInvoiceData.set("InvoiceID", invoice.getInvoiceID());
				jInvoiceData.set("DBID", invoice.getDBID());
				URICreator urc = new URICreator(invoice);
				jInvoiceData.set("uri",urc.getURI());
				jInvoiceData.set("InvoiceURL", "?PageID=" + urc.getEncodedURI());
				// All print flags start false; the client changes them and sends this block to
				// GetSendMessages, which reads them by these same key names.
				jPrintOptions.set("CustomerInvoice", false);
				jPrintOptions.set("CustomerCopy", false);
				jPrintOptions.set("DuplicateCopy", false);
				jPrintOptions.set("FileCopy",false);
				jPrintOptions.set("ShowLotLines",false);
				jPrintOptions.set("VendorInvoice", false);
				jPrintOptions.set("Recap", false);
				jInvoiceData.set("PrintOptions", jPrintOptions);
			}
		}
		response.set("InvoiceData", jInvoiceData);
		return response;
	}

	private String getURI(APIContext ctx) {
		return getQueryParam(ctx, URI_KEY);
	}

}
