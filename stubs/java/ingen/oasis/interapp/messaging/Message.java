// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.messaging;

import istad.chs.UserContext;
import istad.sql.DBObject;
import norian.email.IMessageItem;
import norian.email.mw.sm.SAddress;
import norian.email.mw.sm.SMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An e-mail message about a transaction: a simple message whose recipients may also be given as
 * contacts, customers, representatives or users (their EMAIL), with a type that names what
 * sending it means to the transaction.
 */
public class Message extends SMessage {
	private final UserContext context;
	private final DBObject dbo;
	private final List<SAddress> cc = new ArrayList<>();
	private String strMessageType;
	private IMessageItem initialView;
	private Date dateSent;

	public Message(UserContext context, DBObject dbo) {
		this.context = context;
		this.dbo = dbo;
	}

	public UserContext getContext() {
		return context;
	}

	/** The transaction the message is about. */
	public DBObject getDBO() {
		return dbo;
	}

	public void setMessageType(String strMessageType) {
		this.strMessageType = strMessageType;
	}

	public String getMessageType() {
		return strMessageType;
	}

	/** Adds the user (or other record with an EMAIL) as a copy recipient. */
	public void addCC(DBObject recipient) {
		cc.add(new SAddress(recipient.getString("EMAIL")));
	}

	public List<SAddress> getCC() {
		return cc;
	}

	public void addItem(IMessageItem item) {
		getItems().add(item);
	}

	/** The item shown first when the message is opened. */
	public void setIntialViewItem(IMessageItem item) {
		initialView = item;
	}

	public IMessageItem getIntialViewItem() {
		return initialView;
	}

	/** Marks the message sent at d; subclasses record the sending on their transaction. */
	public void setDateSent(Date d) throws Exception {
		dateSent = d;
	}

	public Date getDateSent() {
		return dateSent;
	}
}
