/*
 * Turns the dialog's choices into outgoing messages for an order. It reloads the PO and its
 * transaction set from OrderData, then for each entry in SelectedPrints asks PrintUtility for the
 * matching messages. The manufacturer copy can instead run an internal change or render a PDF for
 * DoSendDirect. The collected messages are cached in SendMessageAttachmentCache under the current
 * user's ID and serialized under "messages". Each message is tagged with the URI of its own order.
 */
package ingen.oasis.orders.awi.editor.email.api;

import ingen.oasis.core.awi.nww.api.FileContentJson;
import ingen.oasis.core.awi.nww.api.SendMessageAttachmentCache;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.orders.PrintRenderer;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSet_Factory;
import ingen.oasis.orders.editor.PrintUtility;
import ingen.oasis.orders.editor.SendMessageVendorPO;
import ingen.oasis.orders.editor.XMLMessageVendorPO;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.supervisor.CHSC_USERS;
import istad.chs.swing.PrinterJob;
import istad.util.StringExtras;

import java.io.File;
import java.util.ArrayList;

import norian.email.IMessage;
import norian.email.json.model.EmailMessageJsonArray;
import norian.io.TempFile;
import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.mime.MimeType;
import norian.util.Debug;
import norian.util.NString;

public class GetSendMessages extends BaseAxiosApi {

	private String URI_KEY = "uri";
	private final String MESSAGE_RESPONSE_KEY = "messages";
	private final String ERROR_RESPONSE_KEY = "error";
	
	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
		try {
			JObject jData = getRequest(jRequest);
			return getSendMessages(ctx, jData);
		} catch (Exception ex) {
			Debug.getInstance().log("Error getting order........");
			Debug.getInstance().log(ex);
			jResponse.set("error", "Error getting order........");
		}
		return jResponse;
	}
	
	private JObject getSendMessages(APIContext ctx, JObject jData) throws Exception {
		JObject response = new JObject();
		
		JObject jOrderData = jData.getObjectForKey("OrderData");
		JArray jSelectedPrints = jData.getArrayForKey("SelectedPrints");
		
		// If either OrderData or SelectedPrints is missing, an empty response is returned.
		if (jOrderData != null && jSelectedPrints != null) {
			int nPOID = jOrderData.getIntegerForKey("POID");
			String strDBID = jOrderData.getStringForKey("DBID");
			JObject jPrintOptions= jOrderData.getObjectForKey("PrintOptions");
			boolean bAsNewOrder = jPrintOptions.getBooleanForKey("AsNewOrder");
			boolean bSuppressMessage = jPrintOptions.getBooleanForKey("SuppressMessage");
			String strPrintType = jPrintOptions.getStringForKey("OrderSendFormat");
			JArray jVendorOrders = jPrintOptions.getArrayForKey("ManufacturerOrders");
			
			// A blank DBID, a POID of -1 or an unknown PO also yields an empty response, with
			// nothing cached.
			if (!NString.blank(strDBID) && nPOID != -1) {
				CHSC_PO po = (CHSC_PO)CHSC_PO_Factory.getInstance().getPO(ctx.getUserContext(), strDBID, nPOID);
				if (po != null) {
					try {
						TransactionSet tset = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, ctx.getUserContext(), po);
						
						ArrayList<IMessage> messages = new ArrayList<IMessage>();
						
						// Messages are collected in the order of SelectedPrints; ids not handled
						// by the switch add nothing, and an entry with no id makes the switch
						// throw, which the catch below reports.
						for (int nPrint = 0; nPrint < jSelectedPrints.getSize(); nPrint++) {
							JObject jPrint = jSelectedPrints.getObject(nPrint);
							
							switch (jPrint.getStringForKey("id")) {
								case "office_copy":
									messages.addAll(PrintUtility.getInstance().printOfficeCopyO4(tset, strPrintType));
									break;
								case "customer_copy":
									// The customer copy and shipping status cases call the same
									// method and differ only in which of the two boolean flags
									// after the null vendor list is true.
									messages.addAll(PrintUtility.getInstance().sendMessageO4(tset, getAttachmentType(strPrintType), false, null, true, false, bAsNewOrder, bSuppressMessage));
									break;
								case "customer_shipping_status":
									messages.addAll(PrintUtility.getInstance().sendMessageO4(tset, getAttachmentType(strPrintType),false, null, false, true, bAsNewOrder, bSuppressMessage));
									break;
								case "manufacturer_copy":
									String strMfgCopyType = jPrintOptions.getStringForKey("ManufacturerSend");
									// vPOS holds either the selected vendor POs or, when the order
									// has no vendor list, just the customer PO.
									ArrayList<CHSC_PO> vPOS = new ArrayList<CHSC_PO>();
									//check if there are vendors to print
									if (jVendorOrders != null && jVendorOrders.getSize() > 0) {
										//if so only send the ones selected
										for (int nVOrders = 0; nVOrders < jVendorOrders.getSize(); nVOrders++) {
											JObject jVendor = jVendorOrders.getObject(nVOrders);
											// Unselected vendors are skipped and vendor POs that
											// fail to load are dropped, so a vendor list with
											// nothing selected leaves vPOS empty rather than
											// falling back to the customer PO.
											if (jVendor.getBooleanForKey("Selected")) {
												int nVPOID = jVendor.getIntegerAtPath("POID");
												String strVDBID = jVendor.getStringForKey("DBID");
												CHSC_PO vPO = (CHSC_PO)CHSC_PO_Factory.getInstance().getPO(ctx.getUserContext(), strVDBID, nVPOID);
												if (vPO != null) {
													vPOS.add(vPO);
												}
											}
										}
									}
									else {
										//otherwise just send yourself
										vPOS.add(tset.getCustomerPO());
									}
									
									if (NString.equals(strMfgCopyType, "InternalChange")) {
										// An internal change only reports its result; it adds no
										// messages.
										response.set("InternalChangeComplete", PrintUtility.getInstance().internalChangeO4(ctx.getUserContext(), tset, vPOS));
									}
									else if (NString.equals(strMfgCopyType, "SendDirect")) {
										// Spaces and punctuation are stripped from the PO number
										// before it is used in the temp file name; for example,
										// "12-34 A" becomes "1234A", giving a prefix of "PO 1234A"
										// and a ".pdf" suffix.
										String strFileName = po.getPONumber();
										strFileName = StringExtras.removeChars(strFileName, " `~!@#$%^&*()_-=+[]\\{}|;':\"/?,.<>");
										File file = TempFile.createTempFile("PO " + strFileName, ".pdf");
										PrintRenderer pr = new PrintRenderer(ctx.getUserContext(), po, null);
										// The render is marked as an office copy while the PO is
										// not yet transmitted, and is always aimed at the
										// manufacturer.
										pr.getControl().setOfficeCopy(!po.isTransmitted());
										pr.getControl().setAudienceManufacturer(true);
										// The "file:pdf:" target sends the print job into the temp
										// file rather than to a device, and closePrinter finishes
										// it before the file is described.
										PrinterJob job = new PrinterJob(ctx.getUserContext(), null, "file:pdf:" + file.getAbsoluteFile());
										job.setLaunch(false);
										job.setFrontAndBack(false);
										job.print(pr.getDocuments());
										job.closePrinter();
										FileContentJson contentJson = new FileContentJson();
										contentJson.setFileName(file.getName());
										contentJson.setFilePath(file.getAbsolutePath());
										contentJson.setType(MimeType.PDF.mimeType());
										// PrintedFile has the FileContentJson shape that
										// DoSendDirect.getAttachments reads back through
										// getFilePath.
										response.set("PrintedFile", contentJson.getJson());
										response.set("SendDirect", true);
									}
									else {
										// Every other choice, including SendingOrder and
										// OfficeCopy, builds messages; the office copy flag is
										// true only for OfficeCopy.
										messages.addAll(PrintUtility.getInstance().sendMessageO4(tset, getAttachmentType(strPrintType),NString.equals(strMfgCopyType, "OfficeCopy"), vPOS, false, false, bAsNewOrder, bSuppressMessage));
									}
									break;
							} 
						}
						
						
						// The user is given the current context before its ID keys the cache, and
						// the cache is replaced even when the message list is empty.
						CHSC_USERS currentUser = ctx.getUserContext().getUser();
						currentUser.setContext(ctx.getUserContext());
						SendMessageAttachmentCache.getInstance().setAttachments(currentUser.getUserID(), messages);
						URICreator urc = new URICreator(po);
						
						EmailMessageJsonArray messageJsonArray = new EmailMessageJsonArray();
						
						// Vendor PO messages carry their vendor order's URI, so later actions
						// apply to that order instead of the main PO.
						for (IMessage message : messages) {
							if (message instanceof SendMessageVendorPO) {
								SendMessageVendorPO vPO = (SendMessageVendorPO)message;
								URICreator vUrc = new URICreator(vPO.getOrder());
								messageJsonArray.addMessage(message, vUrc.getURI(), false);
							}
							else if (message instanceof XMLMessageVendorPO) {
								XMLMessageVendorPO vPO = (XMLMessageVendorPO)message;
								URICreator vUrc = new URICreator(vPO.getOrder());
								messageJsonArray.addMessage(message, vUrc.getURI(), false);
							}
							else {
								messageJsonArray.addMessage(message, urc.getURI(), false);
							}
						}
						
						response.set(MESSAGE_RESPONSE_KEY, messageJsonArray.getJson());
					} catch (Exception ex) {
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
	
	/**
	 * The match ignores case and surrounding spaces, so " Excel" gives "SendMessageEXCEL:". Every
	 * other value, including "pdf", gives "SendMessage:". A null print type throws.
	 */
	private String getAttachmentType(String printType) {
		switch(printType.toLowerCase().trim()) {
			case "pdf":
				return "SendMessage:";
			case "excel":
				return "SendMessageEXCEL:";
			default:
				return "SendMessage:";
		}
	}	
	
}
