// Stand-in for the host platform, written from its callers.
package norian.email.json.model;

import java.util.List;

import norian.email.IMessage;
import norian.json.JArray;

/** A list of messages for the browser. */
public class EmailMessageJsonArray {
	private JArray json = new JArray();

	public void addMessage(IMessage msg, String strTransactionURI, boolean bIncludeBody) throws Exception {
		json.add(new EmailMessageJson(msg, strTransactionURI, bIncludeBody).getJson());
	}

	/** Replaces the list with these messages (no transaction URI). */
	public void setJson(List<IMessage> alMessages, boolean bIncludeBody) throws Exception {
		setJson(alMessages, null, bIncludeBody);
	}

	/** Replaces the list with these messages, all of the one transaction. */
	public void setJson(List<IMessage> alMessages, String strTransactionURI, boolean bIncludeBody) throws Exception {
		json = new JArray();
		for (IMessage msg : alMessages) addMessage(msg, strTransactionURI, bIncludeBody);
	}

	public JArray getJson() {
		return json;
	}
}
