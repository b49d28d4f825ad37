package ingen.oasis.orders.awi.tile.shipping.email;

import ingen.oasis.core.banner.BANNER;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.orders.awi.tile.shipping.results.ResultOrder;
import ingen.oasis.orders.awi.tile.shipping.results.Results;

import istad.chs.UserContext;
import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.contacts.CHSC_CONTACTS_Factory;
import istad.chs.orders.CHSC_PO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import norian.util.Debug;

/**
 * For one metric, groups the orders that have new notifications by contact and then sends one set
 * of emails per contact.
 */
public class SendDailyEmail{

	METRIC metric;
	Results results;
	HashMap<String, EmailContact> hmContacts = new HashMap<>();
	List<String> alCCUserIDList = new ArrayList<>();			// additional userIDs to email

	public SendDailyEmail(UserContext context, METRIC metric, Results results){
		this.metric = metric;
		this.results = results;
		// Every banner user for the metric is CC'd on every email. Having no banners is only
		// logged, and the emails still go to contacts.
		List<BANNER> al = BANNER.getBannersForMetric(context.getAnyConnection(), metric);
		if (al.isEmpty()){
			Debug.getInstance().log("Found no banners");
		} else{
			for(BANNER banner:al){
				alCCUserIDList.add(banner.getUserID());
			}
		}
		
	}
	
	EmailContact getContact(CHSC_CONTACTS cnt){
		// Keyed by DB ID and contact ID, so a contact on many orders gets one EmailContact.
		String strKey = cnt.getDBID() + ":" + cnt.getContactID();
		EmailContact ec = hmContacts.get(strKey);
		if (ec == null){
			ec = new EmailContact(this, cnt);
			hmContacts.put(strKey, ec);
		}
		return ec;
	}
		
	public METRIC getMetric(){ return metric; }
	
	/**
	 * All done, send everything queued up in hmContacts
	 */
	public void sendEmails(UserContext context, boolean bSendCustomerEmail) throws Exception{
		// add the people for each order
		for(ResultOrder ro:results.getOrders(context)){
			// Orders without unsent notifications are marked with a non-error message and get no
			// email.
			if (ro.hasNewNotifications()){	// has a notification been added not yet sent?
				List<CHSC_CONTACTS> alEmail = getOrderContacts(context, ro);
				if (alEmail.isEmpty()){
					ro.setMessage("No contacts on order", true);
				} else{
					for(CHSC_CONTACTS cnt:alEmail){
						EmailContact ec = getContact(cnt);
						ec.addOrder(context, ro);
					}
					// This message is overwritten with the send result when the email goes out.
					ro.setMessage("Creating email for " + alEmail.size() + " contacts.", false);
				}
			} else{
				ro.setMessage("No shipping notifications to send", false);
			}
		}
		
		// now send emails to everybody
		for(EmailContact ec:hmContacts.values()){
			ec.sendEmails(context, bSendCustomerEmail);
		}
	}
	
	/**
	 * Get the persons that are on for this order
	 * Throws exceptions if there's a problem looking up this persons PO table
	 */
	List<CHSC_CONTACTS> getOrderContacts(UserContext context, ResultOrder ro) throws Exception{
		// Yields at most one contact, the PO's DST contact. An ID of 0, a null PO or a contact
		// that is not found gives an empty list, and the order is then marked as an error.
		List<CHSC_CONTACTS> alEmail = new ArrayList<>();
		CHSC_PO po = ro.getPO(context);
		// add the person associated with this order
		if (po != null){
			if (po.getDSTContactID() != 0){
				CHSC_CONTACTS cnt = CHSC_CONTACTS_Factory.getInstance().getContact(context, po.getDSTContactDBID(), po.getDSTContactID());
				if (cnt != null)	alEmail.add(cnt);
			}
		}
		return alEmail;
	}
	
	public List<String> getCCUserIDList(){
		return alCCUserIDList;
	}
	

}
