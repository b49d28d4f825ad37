// Stand-in for the host platform, written from its callers.
package norian.email;

import java.util.ArrayList;

/** A part of a message (body or attachment); parts may hold parts. */
public interface IMessageItem {
	void setSubject(String strSubject) throws Exception;

	String getSubject() throws Exception;

	String getContentType() throws Exception;

	boolean isAlternate() throws Exception;

	boolean isEditable();

	IMessageItem addItem() throws Exception;

	void removeItem(IMessageItem item) throws Exception;

	ArrayList<IMessageItem> getItems() throws Exception;

	void setContent(String strContentType, Object content) throws Exception;

	/** The content (text or a File); bForSend marks the fetch that goes out. */
	Object getContent(boolean bForSend) throws Exception;

	String getFileName() throws Exception;

	void setContentId(String strContentId) throws Exception;

	String getContentId() throws Exception;
}
