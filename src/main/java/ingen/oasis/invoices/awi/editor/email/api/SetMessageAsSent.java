/*
 * Marks a purchase order as transmitted after its e-mail messages were sent, and stores the sent
 * files as attachments on the order. process reads the order keys and the "messages" array from
 * the request and hands them to setMessageAsSent, which loads the PO and its transaction set, acts
 * on each message by type, then allocates, applies the transmit rules and saves the set. The reply
 * carries a "Complete" flag, plus "Error" and "ErrorMessage" when work on a loaded PO fails.
 */
package ingen.oasis.invoices.awi.editor.email.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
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

	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm)
			throws Exception {
		// Any exception escaping the work, such as from loading the PO, is logged and written as
		// an "error" key on the given response, so the caller gets a reply instead of an
		// exception.
		try {
			JObject jOrderData = getRequest(jRequest);
			JArray jaMessages = getMessage(jRequest);
			return setMessageAsSent(ctx, jOrderData, jaMessages);
		}
		catch ( Exception ex ) {
			Debug.getInstance().log("Error getting order........");
			Debug.getInstance().log(ex);
			jResponse.set("error", "Error getting order........");
			return jResponse;
		}
	}

	private JObject setMessageAsSent(APIContext ctx, JObject jOrderData, JArray jaMessages) throws Exception {
		JObject jReturn = new JObject();
		boolean bComplete = false;
		if(jOrderData != null && jaMessages != null){
			int nPOID = jOrderData.getIntegerForKey("POID");
			String strDBID = jOrderData.getStringForKey("DBID");
			// A blank DBID or a POID of -1 skips all work, and the reply says Complete false.
			if(NString.blank(strDBID) == false && nPOID != -1){
				CHSC_PO po = CHSC_PO_Factory.getInstance().getPO(ctx.getUserContext(), strDBID, nPOID);
				if(po != null){
					try{
						TransactionSet tset = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, ctx.getUserContext(), po);
						for(int nMessage = 0; nMessage < jaMessages.getSize(); nMessage++){
							JObject jMessage = jaMessages.getObject(nMessage);
							EmailMessageJson message = new EmailMessageJson(jMessage);
							
							// Only "SendMessageVendorPO" changes anything; the other listed types
							// and any unknown type reach default and do nothing.
							switch(message.getMessageType()){
							case "SendMessageVendorPO":
								//set transmitted
								po.setTransmitted("Y");
								if(tset.getCustomerPO().isTransmitted() == false){
									tset.getCustomerPO().setTransmitted("Y");
								}
								// An SQLException from this save is only logged, so the
								// attachments below are still stored; other exceptions go to the
								// outer catch.
								try {
									tset.save();
								} catch (SQLException ex) {
									istad.util.Debug.log(ex);
								}
								//save any attachments to the order
								for(AttachmentJson attachment : message.getAttachments()){
									//add attachment to the order
									if(NString.blank(attachment.getUri()) == false){
										File file = new File(attachment.getUri());
										// only files that the send step wrote into the temp directory are attached
										if(file.getCanonicalPath().startsWith(TempFile.getTempDirectoryFile().getCanonicalPath() + File.separator) && file.exists()){
											// Each attachment is saved and committed on its own,
											// so earlier ones stay stored if a later one fails.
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
								break;
							case "SendMessageVendorPO-Office":
							case "SendMessageOfficeCopy":
							case "SendMessageShippingStatus":
							case "SendMessageCustomerCopy":
							default:
								break;
							}
						}
						tset.getCustomerPO().isTransmitted();
						// Allocation runs only for resell transaction sets, and the transmit rules
						// run only when the save inside doAllocation returns true.
						if(tset instanceof ingen.oasis.orders.resell.TransactionSet && doAllocation(tset)){
							setTransmitIf(ctx.getUserContext(), tset);
						}
						// Complete becomes true only when this final save returns true.
						if(save(tset)){
							tset.getCustomerPO().isTransmitted();
							bComplete = true;
						}
					}
					catch(Exception ex){
        				Debug.getInstance().log(ex);
        				jReturn.set("Error", ex.getLocalizedMessage());
        				jReturn.set("ErrorMessage", Debug.getInstance().getStackTrace(ex));
					}
				}
			}
		}
		jReturn.set("Complete", bComplete);
		return jReturn;
	}
	
	/**
	 * Returns null when the request has no "messages" array, which makes setMessageAsSent skip all
	 * work.
	 */
	private JArray getMessage(JObject request) {
		if(request.getArrayForKey("messages") != null){
			return request.getArrayForKey("messages");
		}
		return null;
	}

	/**
	 * Marks the customer PO dirty so the save writes it even when nothing else on it changed.
	 */
	private boolean save(TransactionSet tset) throws Exception {
		tset.getCustomerPO().setDirty(true);
		return tset.save();
	}

	private boolean doAllocation(TransactionSet tset) throws Exception {
		tset.allocateAll();
		return save(tset);
	}
	
	/**
	 * The invoice-only check runs first; if it sets the flag, the hold-picks check sees a
	 * transmitted PO and does nothing.
	 */
	private void setTransmitIf(UserContext context, TransactionSet tset) throws SQLException {
		setTransmitIfInvoiceOnlyI(context, tset);
		setTransmitIfHoldPicksOnlyI(context, tset);
	}
	
	/**
	 * Sets the customer PO transmitted when the set is allocated, is not yet transmitted, and
	 * every manufacturer found is invoice-only. IDs without a manufacturer record are skipped, but
	 * at least one must be found. Example: A invoice-only and B not found gives transmitted; A and
	 * C, where C is not invoice-only, stops at C with no change.
	 */
	private void setTransmitIfInvoiceOnlyI(UserContext context, TransactionSet tset) throws SQLException {
		if (tset.isAllocated() && tset.getCustomerPO().isTransmitted() == false) {
			boolean bHaveOne = false;
			boolean bAllInvoiceOnly = true;
			for (String strManufacturerID : tset.getManufacturerIDs()) {
				CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, strManufacturerID);
				if (mfg != null) {
					bHaveOne = true;
					if (mfg.isInvoiceOnly() == false) {
						bAllInvoiceOnly = false;
						break;
					}
				}
			}
			if (bHaveOne && bAllInvoiceOnly) {
				tset.getCustomerPO().setTransmitted("Y");
				context.commit();
			}
		}
	}

	/**
	 * Sets the flag when at least one part row from source 3 is not fully released, for example
	 * quantity 5 with 2 released.
	 */
	public void setTransmitIfHoldPicksOnlyI(UserContext context, TransactionSet tset) throws SQLException {
		if (tset.isAllocated() && tset.getCustomerPO().isTransmitted() == false) {
			boolean bHaveOne = false;
			for (ITransactionSetRow row : tset.getRows()) {
				TransactionSetRow tsr = (TransactionSetRow)row;
				// part rows from source 3 that are not fully released
				if (tsr.isPart() && 
						tsr.getReleased() < tsr.getQuantity() && 
						tsr.getSource() == 3) {
					bHaveOne = true;
				}
			}
			if (bHaveOne) {
				tset.getCustomerPO().setTransmitted("Y");
				context.commit();
			}
		}
	}

}
