// Stand-in for the host platform, written from its callers.
package ingen.oasis.conversations.data;

/** A message of a conversation (table CONVERSATION_MESSAGE: DBID, ConversationID, MessageID). */
public class CONVERSATION_MESSAGE {
	final String strDBID;
	final int nConversationID, nMessageID;

	public CONVERSATION_MESSAGE(String strDBID, int nConversationID, int nMessageID) {
		this.strDBID = strDBID;
		this.nConversationID = nConversationID;
		this.nMessageID = nMessageID;
	}

	public String getDBID() {
		return strDBID;
	}

	public int getConversationID() {
		return nConversationID;
	}

	public int getMessageID() {
		return nMessageID;
	}
}
