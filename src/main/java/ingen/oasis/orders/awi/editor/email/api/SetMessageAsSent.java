package ingen.oasis.orders.awi.editor.email.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.TransactionSet_Factory;
import ingen.oasis.swing.attachments.IAttachment;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.sql.DBObject;

import java.io.File;
import java.sql.SQLException;

import norian.email.json.model.AttachmentJson;
import norian.email.json.model.EmailMessageJson;
import norian.io.TempFile;
import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

public class SetMessageAsSent extends BaseAxiosApi {

	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {

		try {
			// --------------------------------------------
			// Get the required data from the request
			// --------------------------------------------
			JObject jOrderData = getRequest(jRequest);
			JArray jaMessages = getMessage(jRequest);

			// --------------------------------------------
			// Mark the messages as sent
			// --------------------------------------------
			return setMessageAsSent(ctx, jOrderData, jaMessages);

		} catch (Exception ex) {
			Debug.getInstance().log("Error getting order........");
			Debug.getInstance().log(ex);

			// --------------------------------------------
			// Return Error Response
			// --------------------------------------------
			jResponse.set("error", "Error getting order........");
			return jResponse;
			
		}
	}

	
	private JObject setMessageAsSent(APIContext ctx, JObject jOrderData, JArray jaMessages) throws Exception {
		JObject jReturn = new JObject();
		boolean bComplete = false;

		// --------------------------------------------
		// Check for Order Data and Messages
		// --------------------------------------------
		if (jOrderData != null && jaMessages != null) {

			// --------------------------------------------
			// Get the order keys
			// --------------------------------------------
			int nPOID = jOrderData.getIntegerForKey("POID");
			String strDBID = jOrderData.getStringForKey("DBID");
			if (!NString.blank(strDBID) && nPOID != -1) {

				// --------------------------------------------
				// Load the order to be updated
				// --------------------------------------------
				CHSC_PO po = CHSC_PO_Factory.getInstance().getPO(ctx.getUserContext(), strDBID, nPOID);
				
				// --------------------------------------------
				// Update
				// --------------------------------------------
				if(po!=null) {
					try {
						TransactionSet tset = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, ctx.getUserContext(), po);
						po = tset.translate(po);

						// --------------------------------------------
						// For each message received body/attachments
						// --------------------------------------------
						for (int nMessage = 0; nMessage < jaMessages.getSize(); nMessage++) {

							// --------------------------------------------
							// Create Message
							// --------------------------------------------
					    	JObject jMessage = jaMessages.getObject(nMessage);
					    	EmailMessageJson message = new EmailMessageJson(jMessage);

					    	// --------------------------------------------
							// Process Message
							// --------------------------------------------
					    	switch (message.getMessageType()) {
					    	case "SendMessageVendorPO":
					    		URIToObject uto = new URIToObject(message.getTransactionURI());
					    		po = (CHSC_PO) uto.getFirstTransactionDBO(ctx.getUserContext());
					    		if(po!=null) {
					    			po.setTransmitted("Y");
					    			if (!tset.getCustomerPO().isTransmitted()) {
					    				tset.getCustomerPO().setTransmitted("Y");
					    			}
					    			try {
										tset.save();
									} catch (SQLException ex) {
										istad.util.Debug.log(ex);
									}
						    		for (AttachmentJson attachment : message.getAttachments()) {
						    			if(!NString.blank(attachment.getUri())) {
						    				File file = new File(attachment.getUri());
						    				// only files that the send step wrote into the temp directory are attached
						    				if(file.getCanonicalPath().startsWith(TempFile.getTempDirectoryFile().getCanonicalPath() + File.separator) && file.exists()) {
						    					IAttachment att = po.newAttachment(ctx.getUserContext());
												att.setAttachment(file);
												att.setDescription(attachment.getFileName());
												att.setFileName(attachment.getFileName());
												att.setNote("Sent in message");
												DBObject dbo = (DBObject)att;
												dbo.save(ctx.getConnection());
												ctx.getUserContext().commit();
						    				}
						    			}
									}
					    		}
					    	}
						}

						tset.getCustomerPO().isTransmitted();
						if (tset instanceof ingen.oasis.orders.resell.TransactionSet && doAllocation(tset)) {
		    				setTransmitIf(ctx.getUserContext(), tset);
		    			}
		    			if(save(tset)) {
		    				tset.getCustomerPO().isTransmitted();
							bComplete = true;
		    			}
					} catch (Exception ex) {
						Debug.getInstance().log(ex);
						jReturn.set("Error", ex.getLocalizedMessage());
						jReturn.set("ErrorMessage", Debug.getInstance().getStackTrace(ex));
					}
				}
			}
		}

		// --------------------------------------------
		// Return The Data
		// --------------------------------------------
		jReturn.set("Complete", bComplete);
		return jReturn;
	}

	
	private JArray getMessage(JObject request) {

		if (request.getArrayForKey("messages") != null) {
			return request.getArrayForKey("messages");
		}

		return null;
	}


	private boolean save(TransactionSet tset) throws Exception {
		tset.getCustomerPO().setDirty(true);
		return tset.save();
	}

	
	private boolean doAllocation(TransactionSet tset) throws Exception {
		tset.allocateAll();
		return save(tset);
	}

	
	private void setTransmitIf(UserContext context, TransactionSet tset) throws SQLException {
		setTransmitIfInvoiceOnlyI(context, tset);
		setTransmitIfHoldPicksOnlyI(context, tset);
	}

	
	private void setTransmitIfInvoiceOnlyI(UserContext context, TransactionSet tset) throws SQLException {
		
		// --------------------------------------------
		// We only do this if the order is already allocated and has not already
		// been transmitted
		// --------------------------------------------
		if(!tset.isAllocated() || tset.getCustomerPO().isTransmitted()) {
			return;
		}

		// --------------------------------------------
		// If all the manufacturers are invoice only
		// we mark the order as transmitted.
		// --------------------------------------------
		boolean bHaveOne = false;
		boolean bAllInvoiceOnly = true;
		
		// --------------------------------------------
		// If we find even one manufacturer that is not invoice only,
		// then we're done looking
		// --------------------------------------------
		for (String strManufacturerID : tset.getManufacturerIDs()) {
			
			// --------------------------------------------
			// If no manufacturer is found for this id then don't include it in our
			// decision making
			// --------------------------------------------
			CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, strManufacturerID);
			if(mfg!=null) {
				bHaveOne = true;
				if(!mfg.isInvoiceOnly()) {
					bAllInvoiceOnly = false;
					break;
				}
			}
		}
		
		// --------------------------------------------
		// If we have at least one manufacturer, and all of the
		// manufacturers are invoice only, then we mark this TransactionSet
		// as manually transmitted
		// --------------------------------------------
		if(bHaveOne && bAllInvoiceOnly) {
			tset.getCustomerPO().setTransmitted("Y");
			context.commit();
		}
	}

	
	public void setTransmitIfHoldPicksOnlyI(UserContext context, TransactionSet tset) throws SQLException {

		// --------------------------------------------
		// We only do this if the order is already allocated and has not already
		// been transmitted
		// --------------------------------------------
		if (!tset.isAllocated() || tset.getCustomerPO().isTransmitted()) {
			return;
		}
		
		// --------------------------------------------
		// If one of the part lineitems with source 3 has
		// released less than quantity, then we mark the order as
		// transmitted.
		// --------------------------------------------
		boolean bHaveOne = false;
		for (ITransactionSetRow row : tset.getRows()) {
			TransactionSetRow tsr = (TransactionSetRow)row;
			if(tsr.isPart() && tsr.getReleased()<tsr.getQuantity() && tsr.getSource()==3) {
				bHaveOne = true;
			}
		}
		
		// --------------------------------------------
		// If we have at least one such lineitem, then we mark this TransactionSet
		// as manually transmitted
		// --------------------------------------------
		if(bHaveOne) {
			tset.getCustomerPO().setTransmitted("Y");
			context.commit();
		}
	}

	
}
