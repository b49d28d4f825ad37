// Stand-in for the host platform, written from its callers.
package norian.email.mw.sm;

import java.io.File;
import java.util.ArrayList;

import norian.email.IMessageItem;

/** A simple part: text, or a file attached. */
public class SMessageItem implements IMessageItem {
	private final IMessageItem parent;
	private final ArrayList<IMessageItem> alItems = new ArrayList<>();
	private String strSubject;
	private String strContentType;
	private Object content;
	private String strContentId;

	public SMessageItem(IMessageItem parent) {
		this.parent = parent;
	}

	public IMessageItem getParent() {
		return parent;
	}

	@Override public void setSubject(String strSubject) { this.strSubject = strSubject; }
	@Override public String getSubject() { return strSubject; }
	@Override public String getContentType() { return strContentType; }
	@Override public boolean isAlternate() { return false; }
	@Override public boolean isEditable() { return true; }

	@Override
	public IMessageItem addItem() {
		SMessageItem item = new SMessageItem(this);
		alItems.add(item);
		return item;
	}

	@Override public void removeItem(IMessageItem item) { alItems.remove(item); }
	@Override public ArrayList<IMessageItem> getItems() { return alItems; }

	/** The content type may be null or a file extension such as ".pdf". */
	@Override
	public void setContent(String strContentType, Object content) {
		this.strContentType = strContentType;
		this.content = content;
	}

	@Override public Object getContent(boolean bForSend) { return content; }

	@Override
	public String getFileName() {
		return content instanceof File ? ((File) content).getName() : null;
	}

	@Override public void setContentId(String strContentId) { this.strContentId = strContentId; }
	@Override public String getContentId() { return strContentId; }
}
