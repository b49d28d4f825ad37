/*
 * Builds the outgoing email messages for an invoice from the InvoiceData block that GetInvoiceData
 * produced and the client edited. It reloads the invoice by DBID and InvoiceID, finds its
 * transaction set, and chooses a PrintJob setup by invoice kind: GoldScreen invoices honour the
 * Recap, CustomerInvoice and VendorInvoice flags, resell customer invoices honour the copy flags,
 * and commissioned and resell vendor invoices use fixed flags. The job's messages are cached under
 * the current user's ID and also returned as JSON under messages. A failure while printing is
 * reported under Error and ErrorMessage in the normal response; earlier failures set error in
 * jResponse.
 */
package ingen.oasis.invoices.awi.editor.email.api;

import ingen.oasis.core.awi.nww.api.SendMessageAttachmentCache;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.TransactionSet_Factory;
import ingen.oasis.invoices.editor.PrintJob;

import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.chs.supervisor.CHSC_USERS;

import java.util.ArrayList;

import norian.email.IMessage;
import norian.email.json.model.EmailMessageJsonArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

public class GetSendMessages extends BaseAxiosApi {

	private String URI_KEY = "uri";
	private final String MESSAGE_RESPONSE_KEY = "messages";
	private final String ERROR_RESPONSE_KEY =	"error";
	
	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm)
			throws Exception {
		
		
		try {
			JObject jData = getRequest(jRequest);
			return getSendMessages(ctx, jData);
		}
		catch ( Exception ex ) {
			Debug.getInstance().log("Error getting order........");
			Debug.getInstance().log(ex);
			jResponse.set(ERROR_RESPONSE_KEY, "Error getting order........");
			return jResponse;
		}
	}

	private JObject getSendMessages(APIContext ctx, JObject jData) throws Exception {
		JObject response = new JObject();
		JObject jInvoiceData = jData.getObjectForKey("InvoiceData");
		if(jInvoiceData != null){
			int nInvoiceID = jInvoiceData.getIntegerForKey("InvoiceID");
			String strDBID = jInvoiceData.getStringForKey("DBID");
			JObject jPrintOptions = jInvoiceData.getObjectForKey("PrintOptions");
			// Both identifiers are required; a blank DBID or an InvoiceID of -1 returns an empty
			// object with no messages key.
			if(NString.isBlank(strDBID) == false && nInvoiceID != -1){
				CHSC_INVOICE invoice = CHSC_INVOICE_Factory.getInstance().getInvoice(ctx.getUserContext(), strDBID, nInvoiceID);
				
				if (invoice != null) {
					try {
						TransactionSet tset = TransactionSet_Factory.getInstance().getTransactionSetForInvoice(null,
								ctx.getUserContext(), invoice);

						ArrayList<IMessage> messages = new ArrayList<>();
						PrintJob job = null;
						// GoldScreen is tested before the set type, so such invoices always take
						// this branch, and their set is cast to the resell TransactionSet to reach
						// both the customer and the vendor invoice.
						if (invoice.isGoldScreenInvoice()) {
							boolean bRecap =jPrintOptions.getBooleanForKey("Recap");
							boolean bCustomerInvoice = jPrintOptions.getBooleanForKey("CustomerInvoice");
							boolean bVendorInvoice = jPrintOptions.getBooleanForKey("VendorInvoice");
							ingen.oasis.invoices.resell.TransactionSet rTest = (ingen.oasis.invoices.resell.TransactionSet) tset;
							job = new PrintJob(null, rTest);
							// Each enabled flag adds one entry to the same job; for example Recap
							// and VendorInvoice true with CustomerInvoice false gives a recap of
							// the customer invoice plus the vendor invoice, each labelled with its
							// invoice number.
							if (bRecap){
								job.addRecap(ctx.getUserContext(), rTest.getCustomerInvoice(),
										"Customer Invoice# " + rTest.getCustomerInvoice().getInvoiceNumber());
							}
							if (bCustomerInvoice) {
								boolean bFileCopy = jPrintOptions.getBooleanForKey("FileCopy");
								boolean bCustomerCopy = jPrintOptions.getBooleanForKey("CustomerCopy");
								boolean bDuplicateCopy = jPrintOptions.getBooleanForKey("DuplicateCopy");
								boolean bShowLotLines = jPrintOptions.getBooleanForKey("ShowLotLines");
								job.add(ctx.getUserContext(), rTest.getCustomerInvoice(),
										"Customer Invoice# " + rTest.getCustomerInvoice().getInvoiceNumber(), bFileCopy,
										bCustomerCopy, bDuplicateCopy, bShowLotLines);
	
							}
							if (bVendorInvoice) {
								// The four booleans follow the order of the customer call above
								// (file copy, customer copy, duplicate copy, show lot lines), so
								// the vendor invoice is added as a duplicate copy only.
								job.add(ctx.getUserContext(), rTest.getVendorInvoice(),
										"Vendor Invoice# " + rTest.getVendorInvoice().getInvoiceNumber(), false, false, true, false);
							}
	
						} else if (tset instanceof ingen.oasis.invoices.commissioned.TransactionSet) {
							ingen.oasis.invoices.commissioned.TransactionSet cTset = (ingen.oasis.invoices.commissioned.TransactionSet) tset;
							job = new PrintJob(null,cTset);
							job.add(ctx.getUserContext(), invoice, "CustomerInvoice", false, false, true, false);
						} else if (tset instanceof ingen.oasis.invoices.resell.vendor.TransactionSet) {
							ingen.oasis.invoices.resell.vendor.TransactionSet vTest = (ingen.oasis.invoices.resell.vendor.TransactionSet) tset;
							job = new PrintJob(null, vTest);
							job.add(ctx.getUserContext(), vTest.getVendorInvoice(), "VendorInvoice", true, false, false, false);
						}
						else if (tset instanceof ingen.oasis.invoices.resell.customer.TransactionSet) {
							ingen.oasis.invoices.resell.customer.TransactionSet cTest = (ingen.oasis.invoices.resell.customer.TransactionSet) tset;
							boolean bFileCopy = jPrintOptions.getBooleanForKey("FileCopy");
							boolean bCustomerCopy = jPrintOptions.getBooleanForKey("CustomerCopy");
							boolean bDuplicateCopy = jPrintOptions.getBooleanForKey("DuplicateCopy");
							boolean bShowLotLines = jPrintOptions.getBooleanForKey("ShowLotLines");
							job = new PrintJob(null,cTest);
							job.add(ctx.getUserContext(), invoice, "CustomerInvoice", bFileCopy, bCustomerCopy, bDuplicateCopy, bShowLotLines);
						}
						
						
						// job stays null when the set matches none of the branches, and then no
						// messages key is written.
						if(job != null){
							messages.addAll(job.getSendMessages());
							CHSC_USERS currentUser = ctx.getUserContext().getUser();
							currentUser.setContext(ctx.getUserContext());
							// The same list is both cached under the user's ID and serialised into
							// the response below.
							SendMessageAttachmentCache.getInstance().setAttachments(currentUser.getUserID(), messages);
							
							URICreator urc = new URICreator(invoice);
							EmailMessageJsonArray messageJsonArray = new EmailMessageJsonArray();
							messageJsonArray.setJson(messages, urc.getURI(), false);
							response.set(MESSAGE_RESPONSE_KEY, messageJsonArray.getJson());
						}
					}
					catch(Exception ex){
						response.set("Error", "Error occured while printing");
						response.set("ErrorMessage", ex.getLocalizedMessage());
						Debug.getInstance().log(ex);
					}
				}
			}
				
		}
		return response;
	}

	private String getURI(APIContext ctx) {
		return getQueryParam(ctx, URI_KEY);
	}
	
	private String getAttachmentType(String printType) {
		switch (printType.toLowerCase().trim()) {
		case "pdf":
			return "SendMessage:";
		case "excel":
			return "SendMessageEXCEL:";
		default:
			return "SendMessage:"; 
		}
	}

}
