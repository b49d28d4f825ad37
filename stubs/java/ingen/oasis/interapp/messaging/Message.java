// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.messaging;

import ingen.oasis.interapp.HostCall;
import istad.chs.UserContext;
import istad.sql.DBObject;
import norian.email.IAddress;
import norian.email.IMessageItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An e-mail message about a transaction: subject, a text body, recipients and attached items
 * (printouts, files). The message type names what sending it means to the transaction.
 */
public class Message {
	private final UserContext context;
	private final DBObject dbo;
	private String strSubject;
	private String strContentType = "text/plain";
	private Object content = "";
	private String strMessageType;
	private String strContentId;
	private String strFrom;
	private final List<String> to = new ArrayList<>();
	private final List<String> cc = new ArrayList<>();
	private final ArrayList<IMessageItem> items = new ArrayList<>();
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

	public void setSubject(String strSubject) {
		this.strSubject = strSubject;
	}

	public String getSubject() {
		return strSubject;
	}

	public void setContent(String strContentType, Object content) {
		this.strContentType = strContentType;
		this.content = content;
	}

	public Object getContent(boolean bForSend) {
		return content;
	}

	public String getContentType() {
		return strContentType;
	}

	public boolean isAlternate() {
		return false;
	}

	public boolean isEditable() {
		return true;
	}

	public String getFileName() {
		return null;
	}

	public void setContentId(String strContentId) {
		this.strContentId = strContentId;
	}

	public String getContentId() {
		return strContentId;
	}

	public void setMessageType(String strMessageType) {
		this.strMessageType = strMessageType;
	}

	public String getMessageType() {
		return strMessageType;
	}

	/** Adds a recipient: an address, or a contact, customer, representative or user (its e-mail). */
	public void addTo(Object recipient) {
		to.add(email(recipient));
	}

	public void addTo(IAddress address) {
		to.add(email(address));
	}

	/** Adds a copy recipient (a user or an address). */
	public void addCC(Object recipient) {
		cc.add(email(recipient));
	}

	public void setFrom(IAddress address) {
		strFrom = email(address);
	}

	public String getFromEMail() {
		return strFrom;
	}

	public List<String> getToEMails() {
		return to;
	}

	public List<String> getCCEMails() {
		return cc;
	}

	private static String email(Object o) {
		return o == null ? null : (String) HostCall.call(o, "getEMail");
	}

	public void addItem(IMessageItem item) {
		items.add(item);
	}

	public void removeItem(IMessageItem item) {
		items.remove(item);
	}

	public ArrayList<IMessageItem> getItems() {
		return items;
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
