// Stand-in for the host platform, written from its callers.
package ingen.oasis.conversations.model.conversation;

import java.util.Date;

import ingen.oasis.conversations.model.message.IMessage;

/** A conversation: "cm:DBID:ConversationID", its subject and last message. */
public interface IConversation {
	String getDBID();

	int getConversationID();

	String getUri();

	String getSubject();

	Date getCreateDate();

	IMessage getLastMessage();

	void setLastMessage(IMessage message);
}
