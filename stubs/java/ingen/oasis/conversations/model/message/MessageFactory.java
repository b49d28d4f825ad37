// Stand-in for the host platform, written from its callers.
package ingen.oasis.conversations.model.message;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

import ingen.oasis.conversations.model.conversation.IConversation;
import istad.chs.UserContext;

/** Reads messages from CONVERSATION_MESSAGE. */
public class MessageFactory {
	static final MessageFactory INSTANCE = new MessageFactory();

	public static MessageFactory getInstance() {
		return INSTANCE;
	}

	/** The newest message of the conversation, or null. */
	public IMessage getLastMessageSent(UserContext context, IConversation conversation) throws java.sql.SQLException {
		try (PreparedStatement ps = context.getConnection().prepareStatement(
				"SELECT Message, CreateDate, UserID FROM CONVERSATION_MESSAGE WHERE DBID = ? AND ConversationID = ? ORDER BY MessageID DESC")) {
			ps.setString(1, conversation.getDBID());
			ps.setInt(2, conversation.getConversationID());
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) return null;
				String text = rs.getString(1), user = rs.getString(3);
				Date date = rs.getTimestamp(2);
				return new IMessage() {
					public String getText() {
						return text;
					}

					public Date getCreateDate() {
						return date;
					}

					public String getUserID() {
						return user;
					}
				};
			}
		}
	}
}
