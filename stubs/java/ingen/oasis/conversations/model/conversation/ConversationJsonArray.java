// Stand-in for the host platform, written from its callers.
package ingen.oasis.conversations.model.conversation;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ingen.oasis.conversations.model.message.IMessage;
import norian.json.JArray;

/** Conversations as JSON: uri, subject, createDate and the last message (text, date, user). */
public class ConversationJsonArray {
	final List<IConversation> conversations;

	public ConversationJsonArray(List<IConversation> conversations) {
		this.conversations = conversations;
	}

	public JArray getJson() {
		JSONArray ja = new JSONArray();
		for (IConversation c : conversations) {
			JSONObject jo = new JSONObject().put("uri", c.getUri()).put("subject", c.getSubject())
					.put("createDate", c.getCreateDate() == null ? null : c.getCreateDate().toString());
			IMessage m = c.getLastMessage();
			if (m != null)
				jo.put("lastMessage", new JSONObject().put("text", m.getText()).put("userID", m.getUserID())
						.put("createDate", m.getCreateDate() == null ? null : m.getCreateDate().toString()));
			ja.put(jo);
		}
		return new JArray(ja.toString());
	}
}
