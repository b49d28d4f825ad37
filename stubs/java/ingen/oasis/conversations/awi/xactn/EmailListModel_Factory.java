// Stand-in for the host platform, written from its callers.
package ingen.oasis.conversations.awi.xactn;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import ingen.oasis.conversations.Conversation;
import ingen.oasis.documents.Host;
import istad.chs.UserContext;

/** Lists the emails of the conversations about an order or a tile (METRIC). */
public class EmailListModel_Factory {
	static final EmailListModel_Factory INSTANCE = new EmailListModel_Factory();

	public static EmailListModel_Factory getInstance() {
		return INSTANCE;
	}

	public EmailListModel getSentEmails(UserContext context, Object dbo, boolean bMetric) throws Exception {
		EmailListModel m = new EmailListModel();
		if (dbo == null) return m;
		String sql = "SELECT m.CreateDate, h.Subject, COALESCE(r.EMail, r.UserID), r.NotificationType, r.SendError,"
				+ " h.DBID, h.ConversationID, m.MessageID FROM CONVERSATION_HEADER h"
				+ " JOIN CONVERSATION_TRANSACTION t ON h.DBID = t.DBID AND h.ConversationID = t.ConversationID"
				+ " JOIN CONVERSATION_MESSAGE m ON h.DBID = m.DBID AND h.ConversationID = m.ConversationID"
				+ " JOIN CONVERSATION_MESSAGE_RECIPIENT r ON m.DBID = r.DBID AND m.ConversationID = r.ConversationID AND m.MessageID = r.MessageID"
				+ " WHERE t.ParentType = ? AND t.ParentDBID = ? AND t.ParentID = ? ORDER BY m.CreateDate DESC";
		try (PreparedStatement ps = Host.connection(context).prepareStatement(sql)) {
			ps.setInt(1, bMetric ? Conversation.PARENT_METRIC : Conversation.PARENT_PO);
			ps.setString(2, Host.str(dbo, "getDBID"));
			ps.setObject(3, Host.get(dbo, bMetric ? "getMetricID" : "getPOID"));
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					Object[] row = new Object[8];
					for (int i = 0; i < 8; i++) row[i] = rs.getObject(i + 1);
					m.rows.add(row);
				}
			}
		}
		return m;
	}
}
