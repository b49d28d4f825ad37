// Stand-in for the host platform, written from its callers.
package norian.email.mw.sm;

import java.util.ArrayList;
import java.util.List;

import norian.email.IAddress;
import norian.email.IMessage;
import norian.email.IMessageItem;

/** A simple message: subject, sender, recipients, a body and attached items. */
public class SMessage implements IMessage {
	private String strSubject;
	private IAddress from;
	private final List<IAddress> alTo = new ArrayList<>();
	private String strContentType;
	private Object content;
	private String strContentId;
	private final ArrayList<IMessageItem> alItems = new ArrayList<>();

	@Override public void setSubject(String strSubject) { this.strSubject = strSubject; }
	@Override public String getSubject() { return strSubject; }
	@Override public void setFrom(IAddress from) { this.from = from; }
	public IAddress getFrom() { return from; }
	@Override public void addTo(IAddress to) { alTo.add(to); }
	public List<IAddress> getTo() { return alTo; }
	@Override public String getContentType() { return strContentType; }
	@Override public boolean isAlternate() { return false; }
	@Override public boolean isEditable() { return true; }

	public void setContent(String strContentType, String strContent) {
		setContent(strContentType, (Object) strContent);
	}

	@Override
	public void setContent(String strContentType, Object content) {
		this.strContentType = strContentType;
		this.content = content;
	}

	@Override public Object getContent(boolean bForSend) { return content; }
	@Override public String getFileName() { return null; }

	public void addItem(SMessageItem item) {
		alItems.add(item);
	}

	@Override
	public IMessageItem addItem() {
		SMessageItem item = new SMessageItem(this);
		alItems.add(item);
		return item;
	}

	@Override public void removeItem(IMessageItem item) { alItems.remove(item); }
	@Override public ArrayList<IMessageItem> getItems() { return alItems; }
	@Override public void setContentId(String strContentId) { this.strContentId = strContentId; }
	@Override public String getContentId() { return strContentId; }
}
