/*
 * Collects the orders for one contact into separate emails and sends them. addOrder keys each
 * order by its parent project when the PO's parent type is 1, otherwise by the PO itself. It
 * creates one Email per key, so two POs under the same project share one project email. sendEmails
 * then sends each collected Email in turn.
 */
package ingen.oasis.orders.awi.tile.shipping.email;

import ingen.oasis.orders.awi.tile.shipping.results.ResultOrder;

import istad.chs.UserContext;
import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.orders.CHSC_PO;

import java.util.HashMap;

public class EmailContact{
	
	SendDailyEmail sde;
	CHSC_CONTACTS cnt;
	HashMap<String, Email> hmEmails = new HashMap<>();	// the emails to be sent
	
	public EmailContact(SendDailyEmail sde, CHSC_CONTACTS cnt){
		this.sde = sde;
		this.cnt = cnt;
	}

	public SendDailyEmail getSendDailyEmail(){
		return sde;
	}
	
	public CHSC_CONTACTS getContact() { return cnt; }

	public void addOrder(UserContext context, ResultOrder ro) throws Exception{
		CHSC_PO po = ro.getPO(context);
		String strKey;
		// parent type 1: the order belongs to a project, group by project
		if (po.getParentType() == 1){
			strKey = "Q:" + po.getParentDBID() + ":" + po.getParentID();
		} else{
			strKey = "PO:" + po.getDBID() + ":" + po.getPOID();
		}
		Email e = hmEmails.get(strKey);
		if (e == null){
			e = new Email(this);
			// The "Q:" prefix marks a project-grouped email and switches its subject to the
			// project name.
			e.setProjectEmail(strKey.startsWith("Q:"));
			hmEmails.put(strKey, e);
		}
		e.addOrder(ro);
	}
	
	public void sendEmails(UserContext context, boolean bSendCustomerEmail) throws Exception{
		for(Email e:hmEmails.values()){
			e.sendEmail(context, bSendCustomerEmail);
		}
	}
	
	
	
}
