/*
 * Builds and queues one shipping-update email to a single contact for a group of orders. Orders
 * are collected with addOrder, then sendEmail renders the ProjectEmail.jsp template with the
 * contact, metric, territory logo and portal links. It then creates an email conversation that
 * links the metric and each order's PO, and saves it without sending immediately. In both the
 * success and the no-address case, every collected order is stamped with the result text and error
 * flag.
 */
package ingen.oasis.orders.awi.tile.shipping.email;

import ingen.oasis.conversations.Conversation;
import ingen.oasis.conversations.awi.enums.ConversationType;
import ingen.oasis.core.event.EventProcessorFactory;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.interapp.web.URLMaker;
import ingen.oasis.orders.awi.tile.shipping.results.ResultOrder;

import istad.chs.DBLogin;
import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_TERRITORY;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import norian.util.NString;
import norian.util.Styles;
import norian.web.jssp.JSSP;

public class Email{
	
	EmailContact ec;
	List<ResultOrder>alOrders = new ArrayList<>();
	/**
	 * When true the template subject uses the first order's project, otherwise the first order's
	 * PO number.
	 */
	boolean bProjectEmail;
	
	public Email(EmailContact ec){
		this.ec = ec;
	}
	
	public void setProjectEmail(boolean b){
		bProjectEmail = b;
	}
	
	public void addOrder(ResultOrder ro){
		alOrders.add(ro);
	}
	
	/**
	 * Is this an email address that can be sent to
	 */
	boolean isValidEmail(String strEmail){
		// Only a non-blank string containing '@' passes, so "a@b" is accepted and "ab" or a blank
		// string is rejected.
		boolean b = false;
		if (!NString.isBlank(strEmail)){
			b = strEmail.contains("@");	// very simple for now
		}
		return b;
	}
	
	/**
	 * Send the email to this person for these orders
	 */
	public void sendEmail(UserContext context, boolean bSendCustomerEmail) throws Exception{
			boolean bError;
			String strResult;
			String strEmail = ec.getContact().getEMail();	// does the contact have a valid email?
			// With no usable address no conversation is built, but the orders are still marked
			// below with an error result.
			if (!isValidEmail(strEmail)){
				bError = true;
				strResult = "No valid email address for contact " + ec.getContact().getFullName();
			} else{
				String strJSP = "ProjectEmail.jsp";
				// The first order stands for the whole group, which needs at least one order;
				// EmailContact only creates an Email while adding an order to it.
				String strProject = alOrders.get(0).getProject();
				String strSubject;	
				if (bProjectEmail)	strSubject = alOrders.get(0).getProject() + " - shipping update";
				else	strSubject = alOrders.get(0).getPONumber() + " - shipping update";
				JSSP jssp = EventProcessorFactory.getInstance().getJSSP(context, SendDailyEmail.class, strJSP);
				METRIC metric = ec.getSendDailyEmail().getMetric();
				// The logo territory comes from the territory that created the first order's PO,
				// falling back to the user's assigned territory when that lookup gives null.
				CHSC_TERRITORY trty = CHSC_TERRITORY.getTerritory(context, alOrders.get(0).getPO(context).getCreateTerritoryID());
				if (trty == null)	trty = context.getAssignedTerritory();
				String strMessageText = 
					"There has been a change to your purchase order(s)\n" +
					"Please see below for details regarding the changed items or log into Customer Portal to review your order status.\n" +
					"\n" +
					"If you have any questions, please feel free to contact the customer service representative, directly beneath the PO number.\n" +
					"\n" +
					"Sincerely,";
				// The template output is HTML, so line breaks become <br/> tags.
				strMessageText = NString.replaceAll(strMessageText, "\n", "<br/>");
				jssp.setVariable("context", context);
				jssp.setVariable("WNumber", DBLogin.getRelease());
				jssp.setVariable("now", Styles.getInstance().DFormat(context.getDBTime()));
				jssp.setVariable("hostname", InetAddress.getLocalHost().getHostName());
				jssp.setVariable("s", this);
				jssp.setVariable("cnt", ec.getContact());
				jssp.setVariable("metric", metric);
				// The same object is exposed to the template under both "s" and "email".
				jssp.setVariable("email", this);
				jssp.setVariable("strProject", strProject);
				jssp.setVariable("strSubject", strSubject);
				String strImage = "";
				// The territory's header bytes are embedded as a JPEG data URI; without a header
				// the template gets an empty string.
				if (trty != null && trty.getOutputHeader() != null){ 
					Base64.Encoder encoder = Base64.getEncoder();
					strImage = "data:image/jpeg;base64," + encoder.encodeToString(trty.getOutputHeader());
				}
				jssp.setVariable("strLogoSRC", strImage);
				jssp.setVariable("workgroup", trty);
				jssp.setVariable("strMessage", strMessageText);
				jssp.setVariable("strCustomerPortalURL", URLMaker.getInstance().getPageURL(context, "PortalHome"));
				// The tile page name carries the metric's DBID and ID joined by colons.
				jssp.setVariable("urlTile", URLMaker.getInstance().getPageURL(context, "ShippingNotificationTileDetail:metric:"+metric.getDBID()+":"+metric.getMetricID()));
				jssp.setVariable("strCustomerPortalPOURLBase", URLMaker.getInstance().getPageURL(context, "PortalOrderStatusPOView"));
				jssp.setVariable("strCustomerPortalProjectURLBase", URLMaker.getInstance().getPageURL(context, "PortalOrderStatusProjectView"));
				String strMessage = jssp.process();
				Conversation conversation = new Conversation(context);
				// The conversation is only queued here, which is why the result text says "queued"
				// rather than "sent".
				conversation.setTryToSendImmediately(false);
				conversation.newConversation(ConversationType.EMAIL);
				conversation.setAddMe(false);
				// The customer contact is added only on request, while the banner CC users below
				// are always added, so with false only those internal users receive it.
				if (bSendCustomerEmail){
					conversation.addParticipant(ec.getContact());
				}
				for (String strUserID:ec.getSendDailyEmail().getCCUserIDList()){
					conversation.addParticipantUserID(strUserID);
				}
				conversation.addTransaction(metric);
				for(ResultOrder ro:alOrders){
					conversation.addTransaction(ro.getPO(context));
				}
				// The conversation subject uses the metric's display name; strSubject only reaches
				// the template.
				conversation.setSubject(metric.getDisplayName() + " - shipping update");
				conversation.send(strMessage);
				conversation.save();
				bError = false;
				strResult = "Email queued for contact " + ec.getContact().getFullName();
			}
			// now mark all the orders in this email with the result of this email send attempt
			for(ResultOrder ro:alOrders){
				// Runs for both branches, so each order always carries the outcome of this
				// attempt.
				ro.setMessage(strResult, bError);
			}
	}
	
	public List<ResultOrder> getOrders(){
		return alOrders;
	}
	
	


}
