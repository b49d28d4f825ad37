// Stand-in for the host platform, written from its callers.
package ingen.oasis.conversations.model.conversation;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ingen.oasis.conversations.model.message.IMessage;
import ingen.oasis.conversations.model.transaction.ITransaction;
import istad.chs.UserContext;

/** Finds the conversations about a transaction that a user takes part in. */
public class ConversationFactory {
	static final ConversationFactory INSTANCE = new ConversationFactory();

	public static ConversationFactory getInstance() {
		return INSTANCE;
	}

	/** Those with a message to the user not yet read (ReadDate empty); nOffset/nLimit -1 for all. */
	public List<IConversation> getUnReadByUserAndTransaction(UserContext context, String strUserID, int nOffset, int nLimit, ITransaction t) throws SQLException {
		List<IConversation> l = find(context, strUserID, t, " AND r.ReadDate IS NULL");
		if (nOffset > 0) l = l.subList(Math.min(nOffset, l.size()), l.size());
		if (nLimit >= 0 && l.size() > nLimit) l = l.subList(0, nLimit);
		return new ArrayList<>(l);
	}

	public List<IConversation> getByUserAndTransaction(UserContext context, String strUserID, ITransaction t) throws SQLException {
		return find(context, strUserID, t, "");
	}

	List<IConversation> find(UserContext context, String strUserID, ITransaction t, String strMore) throws SQLException {
		List<IConversation> l = new ArrayList<>();
		String sql = "SELECT DISTINCT h.DBID, h.ConversationID, h.Subject, h.CreateDate FROM CONVERSATION_HEADER h"
				+ " JOIN CONVERSATION_TRANSACTION t ON h.DBID = t.DBID AND h.ConversationID = t.ConversationID"
				+ " JOIN CONVERSATION_MESSAGE_RECIPIENT r ON h.DBID = r.DBID AND h.ConversationID = r.ConversationID"
				+ " WHERE t.ParentType = ? AND t.ParentDBID = ? AND t.ParentID = ? AND r.UserID = ?" + strMore
				+ " ORDER BY h.CreateDate DESC";
		try (PreparedStatement ps = context.getConnection().prepareStatement(sql)) {
			ps.setInt(1, t.getParentType());
			ps.setString(2, t.getParentDBID(context));
			ps.setObject(3, t.getParentID(context));
			ps.setString(4, strUserID);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) l.add(new Row(rs.getString(1), rs.getInt(2), rs.getString(3), rs.getTimestamp(4)));
			}
		}
		return l;
	}

	static class Row implements IConversation {
		final String strDBID, strSubject;
		final int nID;
		final Date date;
		IMessage last;

		Row(String strDBID, int nID, String strSubject, Date date) {
			this.strDBID = strDBID;
			this.nID = nID;
			this.strSubject = strSubject;
			this.date = date;
		}

		public String getDBID() {
			return strDBID;
		}

		public int getConversationID() {
			return nID;
		}

		public String getUri() {
			return "cm:" + strDBID + ":" + nID;
		}

		public String getSubject() {
			return strSubject;
		}

		public Date getCreateDate() {
			return date;
		}

		public IMessage getLastMessage() {
			return last;
		}

		public void setLastMessage(IMessage message) {
			last = message;
		}
	}
}
