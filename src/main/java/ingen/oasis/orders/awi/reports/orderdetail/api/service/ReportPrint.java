/*
 * Turns a finished report into an email draft for the current user. The draft has the report title
 * as its subject and the report as a PDF attachment. process builds the draft through getMessage
 * and stores it in SendMessageAttachmentCache under the user's ID. It returns the drafts as JSON
 * under "messages", with "Complete" true. If the report produced no documents, "messages" holds a
 * notice instead and "Complete" stays false.
 */
package ingen.oasis.orders.awi.reports.orderdetail.api.service;

import ingen.oasis.awi.reports.customizable.Message;
import ingen.oasis.awi.reports.customizable.PDF;
import ingen.oasis.core.awi.nww.api.SendMessageAttachmentCache;
import ingen.oasis.genreports2.rb.ReportGenerator;
import ingen.oasis.orders.feature.orderstatus.ToContact;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.supervisor.CHSC_USERS;
import istad.print.templates.Document;

import java.util.ArrayList;
import java.util.HashMap;

import norian.email.IMessage;
import norian.email.json.model.EmailMessageJsonArray;
import norian.json.JObject;
import norian.util.NString;

public class ReportPrint {


    private final String MESSAGE_RESPONSE_KEY = "messages";

    public JObject process(UserContext context, ReportGenerator rg) throws Exception {
        JObject jResponse = new JObject();
        // Becomes true only on the path that builds and caches a message.
        boolean bComplete = false;

        ArrayList<Document> docs = rg.getReportDocument();
        // Both null and an empty list take this path, so no message is cached and nothing is
        // attached.
        if (docs == null || docs.isEmpty()) {
            jResponse.set(MESSAGE_RESPONSE_KEY, "No report documents created.");
        } else {

        	CHSC_USERS currentUser = context.getUser();
        	// The user gets the request's context before it is used as recipient and as the cache
        	// key.
        	currentUser.setContext(context);
            ArrayList<IMessage> alMessages = new ArrayList<IMessage>();
        	IMessage emailMessage = getMessage(context, rg, currentUser);
        	
            alMessages.add(emailMessage);

            // The cache is keyed by user ID, so the entry belongs to the user who ran the report.
            SendMessageAttachmentCache.getInstance().setAttachments(currentUser.getUserID(), alMessages);
            EmailMessageJsonArray messageJsonArray = new EmailMessageJsonArray();
            messageJsonArray.setJson(alMessages, false);
        	jResponse.set(MESSAGE_RESPONSE_KEY, messageJsonArray.getJson());
            bComplete = true;
        }

        jResponse.set("Complete", bComplete);
        return jResponse;
    }
    
	/**
	 * Builds one message addressed to the given user, with the report title as subject and a PDF
	 * of the report attached and set as the item shown first.
	 */
	public IMessage getMessage(UserContext context, ReportGenerator rg, CHSC_USERS currentUser) throws Exception {
		Message xmlm = new Message(context, null);
		xmlm.setSubject(rg.getReportTitle());
		// The saved signature preference is read, with an empty string when it is not set.
		String strSignature = context.getUserPreferences(null).get("istad_swing_Message_Signature", "");
		String strMessage = "";
		// The body is empty unless there is a signature; with a signature "Regards" the body
		// becomes two newlines followed by "Regards".
		if (!NString.isBlank(strSignature)) {
			strMessage += "\n\n" + strSignature;
		}
		xmlm.setContent("text/plain", strMessage);
		xmlm.addTo(currentUser);
		PDF pdf = new PDF(context, rg, rg.getReportTitle());
		xmlm.addItem(pdf);
		xmlm.setIntialViewItem(pdf);
		return xmlm;
	}	
	
		
	public void test(UserContext ctx) throws Exception {
		ArrayList<CHSC_PO> alOrders = new ArrayList<CHSC_PO>();
		ArrayList<String> alManufacturers = new ArrayList<String>();
		HashMap<String, ToContact> hmContact = new HashMap<String, ToContact>();
		int nSort = -1;
		boolean bSuppressCancelled = true;
		alOrders.add(CHSC_PO_Factory.getInstance().getPO(ctx, "GENERAL TEST", 130645));

		for (CHSC_PO po : alOrders) {
			// Orders are grouped by distributor ID: two orders from the same distributor share one
			// ToContact and so produce one message.
			ToContact tc = hmContact.get(po.getDistributorID());
			if (tc == null) {
				tc = new ToContact(ctx, po.getDistributorID(), nSort, bSuppressCancelled);
				tc.setManufacturers(alManufacturers);
				hmContact.put(po.getDistributorID(), tc);
			}
			tc.add(po);
		}
		if (!hmContact.isEmpty()) {
			ArrayList<IMessage> alMessages = new ArrayList<IMessage>();
		
			for (String str : hmContact.keySet()) {
				// Each ToContact's message is cast to the interapp messaging Message type before
				// it is collected.
				ingen.oasis.interapp.messaging.Message msg = (ingen.oasis.interapp.messaging.Message)hmContact.get(str).getMessage();
				alMessages.add(msg);
			}
			CHSC_USERS currentUser = ctx.getUser();
			currentUser.setContext(ctx);
			SendMessageAttachmentCache.getInstance().setAttachments(currentUser.getUserID(), alMessages);			
			EmailMessageJsonArray messageJsonArray = new EmailMessageJsonArray();
			messageJsonArray.setJson(alMessages, false);
		}
	}
	
}
