// Stand-in for the host platform, written from its callers.
package norian.email.json.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import norian.email.IMessage;
import norian.email.IMessageItem;
import norian.json.JArray;
import norian.json.JObject;

/**
 * A message as the browser sees it: MessageType (the type the message was given, else its class name), TransactionURI,
 * Subject, optional Body, and Attachments (file name and file path).
 */
public class EmailMessageJson {
	private final JObject json;

	public EmailMessageJson(JObject json) {
		this.json = json;
	}

	public EmailMessageJson(IMessage msg, String strTransactionURI, boolean bIncludeBody) throws Exception {
		String strType = msg instanceof ingen.oasis.interapp.messaging.Message ? ((ingen.oasis.interapp.messaging.Message) msg).getMessageType() : null;
		json = new JObject().set("MessageType", strType != null ? strType : msg.getClass().getSimpleName()).set("TransactionURI", strTransactionURI)
				.set("Subject", msg.getSubject());
		if (bIncludeBody && msg.getContent(false) instanceof String) json.set("Body", msg.getContent(false));
		JArray ja = new JArray();
		if (msg.getItems() != null) {
			for (IMessageItem item : msg.getItems()) {
				Object o = item.getContent(false);
				String strUri = o instanceof File ? ((File) o).getAbsolutePath() : null;
				ja.add(new AttachmentJson(item.getFileName(), strUri).getJson());
			}
		}
		json.set("Attachments", ja);
	}

	public String getMessageType() {
		return json.getStringForKey("MessageType", "");
	}

	public String getTransactionURI() {
		return json.getStringForKey("TransactionURI");
	}

	public List<AttachmentJson> getAttachments() {
		List<AttachmentJson> al = new ArrayList<>();
		JArray ja = json.getArrayForKey("Attachments");
		if (ja != null) for (int n = 0; n < ja.getSize(); n++) al.add(new AttachmentJson(ja.getObject(n)));
		return al;
	}

	public JObject getJson() {
		return json;
	}
}
