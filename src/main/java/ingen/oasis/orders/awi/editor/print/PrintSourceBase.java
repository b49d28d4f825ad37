/*
 * Serves as the shared base for order print screens. Its email path renders an HTML body from a
 * JSP template, attaches the generated files and sends the message through the user's configured
 * sender. It then stores the sent message as an XML attachment on the purchase order. Subclasses
 * build the files and call sendEmail. The template gets this object as "source", so it can call
 * the public name and action helpers below while wording the message.
 */
package ingen.oasis.orders.awi.editor.print;

import ingen.oasis.core.event.EventProcessorFactory;
import ingen.oasis.interapp.messaging.EmailSenderFactory;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.awi.editor.OrderEditorSource;

import istad.chs.UserContext;
import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.contacts.CHSC_CONTACTS_Factory;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_ATTACHMENTS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

import java.io.File;
import java.sql.SQLException;

import norian.email.IAddress;
import norian.email.IMessageSender;
import norian.email.mw.XMLWriter;
import norian.email.mw.sm.SAddress;
import norian.email.mw.sm.SMessage;
import norian.email.mw.sm.SMessageItem;
import norian.util.NString;
import norian.web.jssp.JSSP;

public class PrintSourceBase extends OrderEditorSource{
	
	
	/**
	 * Order matters here. The message goes out before any database change. After that, the
	 * transaction set's edits are ended, a buy-of-resell PO is marked transmitted and the context
	 * is committed, so a send that throws leaves nothing marked.
	 */
	void sendEmail(UserContext context,String strEmailAddress,CHSC_PO po,String strJSP,File[] files)throws Exception{
		
		JSSP jssp = EventProcessorFactory.getInstance().getJSSP(context,PrintSourceBase.class,strJSP);
		SMessage msg = new SMessage();
		msg.setSubject("PO# " + po.getPONumber());

		jssp.setVariable("msg",msg);
		jssp.setVariable("po",po);
		jssp.setVariable("tset", getTransactionSet());
		jssp.setVariable("source",this);
		jssp.process();
		
		// The HTML is read back only after process(), so the template's output becomes the body.
		msg.setContent("text/html", jssp.getHTML());
		// Each file becomes its own message item; an empty array sends the body alone.
		for(File f:files){
			SMessageItem i = new SMessageItem(msg);
			i.setContent(null,f);
			msg.addItem(i);
		}
		
		// A missing sender or missing from address throws before sending, so nothing is committed.
		String strFrom = null;
		IMessageSender sender = EmailSenderFactory.getInstance().getConfiguredSenderForUserContext(context);
		if(sender != null) {
			IAddress fromAddress = sender.getFromAddress();
			if(fromAddress != null) {
				strFrom = fromAddress.getEMail();
			}
		}
		if(strFrom == null) {
			throw new Exception("Email not configured for user!");
		}
		msg.setFrom(new SAddress(strFrom));
		// A non-blank argument wins; otherwise the PO's distributor contact email is used, and if
		// both are blank no To address is added.
		if(!NString.blank(strEmailAddress)) {
			msg.addTo(new SAddress(strEmailAddress));
		} else if(!NString.blank(getDistributorContactEmail(po))) {
			msg.addTo(new SAddress(getDistributorContactEmail(po)));
		}
		
		IMessageSender send = EmailSenderFactory.getInstance().getConfiguredSenderForUserContext(context);
		if(send == null) {
			throw new Exception("User email settings not configured");
		}
		send.send(msg);
		
		TransactionSet itset = (TransactionSet)getTransactionSet();
		itset.endChanges();
		if(po.isBuyOfResell()){
			po.setTransmitted("Y");
			po.save(context.getAnyConnection());
		}
		
		// This commit covers the PO status change; the stored copy below is committed separately,
		// so a failure while storing it leaves the send and status already committed.
		context.commit();

		//done now write the msg to the database
		
		String strXML = XMLWriter.getInstance().getXML(msg);
		// The copy is tagged with file name [MSG], the subject as description, and the PO's
		// manufacturer and distributor IDs.
		CHSC_PO_ATTACHMENTS att = (CHSC_PO_ATTACHMENTS)po.newAttachment(context);
		
		att.setAttachment(strXML.getBytes());
		att.setDescription(msg.getSubject());
		att.setManufacturerID(po.getManufacturerID());
		att.setDistributorID(po.getDistributorID());
		att.setFileName("[MSG]");
		att.save(context.getAnyConnection());
		
		context.commit();
	}
	
	
	/**
	 * Looks up the PO's distributor contact by its DB ID and contact ID; returns null when no
	 * contact is found.
	 */
	String getDistributorContactEmail(CHSC_PO po)throws Exception{
		String strEMail = null;
	    CHSC_CONTACTS cnt = CHSC_CONTACTS_Factory.getInstance().getContact(getContext(),po.getDSTContactDBID(),po.getDSTContactID());
		if(cnt != null){
			strEMail = cnt.getEMail();
		}
		return strEMail;
	}
	
	
	/**
	 * Same lookup as the distributor version, using the manufacturer contact fields; null when not
	 * found.
	 */
	String getManufacturerContactEmail(CHSC_PO po)throws Exception{
		String strEMail = null;
	    CHSC_CONTACTS cnt = CHSC_CONTACTS_Factory.getInstance().getContact(getContext(),po.getMFGContactDBID(),po.getMFGContactID());
		if(cnt != null){
			strEMail = cnt.getEMail();
		}
		return strEMail;
	}
	public String getManufacturerName(CHSC_PO po) throws SQLException {
		String manufacturerID = po.getManufacturerID();
		return CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(getContext(), manufacturerID);
	}
	/**
	 * The customer here is the PO's distributor, named through the distributors factory.
	 */
	public String getCustomerName(CHSC_PO po) throws SQLException {
		String distributorID = po.getDistributorID();
		return CHSC_DISTRIBUTORS_Factory.getInstance().getDistributorName(getContext(), distributorID);
	}
	/**
	 * Unlike the email lookups, the two contact name methods return an empty string rather than
	 * null when no contact is found.
	 */
	public String getManufacturerContactName(CHSC_PO po) throws SQLException {
		String name = "";
		CHSC_CONTACTS cnt = CHSC_CONTACTS_Factory.getInstance().getContact(getContext(),po.getMFGContactDBID(),po.getMFGContactID());		
		if(cnt != null) {
			name = cnt.getFullName();
		}
		return name;
	}
	public String getCustomerContactName(CHSC_PO po) throws SQLException {
		String name = "";
		CHSC_CONTACTS cnt = CHSC_CONTACTS_Factory.getInstance().getContact(getContext(),po.getDSTContactDBID(),po.getDSTContactID());
		if(cnt != null) {
			name = cnt.getFullName();
		}
		return name;
	}
	

	
	
	/**
	 * Checks run in priority order: action code 5 gives RMA before any flag is read. A new order
	 * is split into hold, partially released or plain new, with hold first. Otherwise change, then
	 * cancel, and anything else stays "Order". For example, a new order that is both held and
	 * partially released yields "Hold Order".
	 */
	public String getOrderAction(CHSC_PO po){
		String action = "Order";//default

		if(po.getAction() == 5){
			action = "RMA";
		}else if(po.isNewOrder()){
			if(po.isHoldOrder()){				
				action = "Hold Order";
			}else if(po.isPartialRelease()){
				action = "New PARTIALLY RELEASED Order";
			}else{
				action = "New Order";	
			}	
		}else if(po.isChangeOrder()){
			action = "Change Order";
		}else if(po.isCanceledOrder()){
			action = "Cancel Order";
		}
		
		return action;
	}
	
}
