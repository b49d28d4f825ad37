// Stand-in for the host platform, written from its callers.
package ingen.oasis.conversations.awi.xactn;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import ingen.oasis.conversations.Conversation;
import ingen.oasis.core.metric.METRIC;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;

/** Lists the emails of the conversations about an order or a tile (METRIC). */
public class EmailListModel_Factory {
	static final EmailListModel_Factory INSTANCE = new EmailListModel_Factory();

	public static EmailListModel_Factory getInstance() {
		return INSTANCE;
	}

	public EmailListModel getSentEmails(UserContext context, CHSC_PO po, boolean bMetric) throws Exception {
		return po == null ? new EmailListModel() : read(context, Conversation.PARENT_PO, po.getDBID(), po.getPOID());
	}

	public EmailListModel getSentEmails(UserContext context, METRIC metric, boolean bMetric) throws Exception {
		return metric == null ? new EmailListModel() : read(context, Conversation.PARENT_METRIC, metric.getDBID(), metric.getMetricID());
	}

	EmailListModel read(UserContext context, int nParentType, String strDBID, int nID) throws Exception {
		EmailListModel m = new EmailListModel();
		String sql = "SELECT m.CreateDate, h.Subject, COALESCE(r.EMail, r.UserID), r.NotificationType, r.SendError,"
				+ " h.DBID, h.ConversationID, m.MessageID FROM CONVERSATION_HEADER h"
				+ " JOIN CONVERSATION_TRANSACTION t ON h.DBID = t.DBID AND h.ConversationID = t.ConversationID"
				+ " JOIN CONVERSATION_MESSAGE m ON h.DBID = m.DBID AND h.ConversationID = m.ConversationID"
				+ " JOIN CONVERSATION_MESSAGE_RECIPIENT r ON m.DBID = r.DBID AND m.ConversationID = r.ConversationID AND m.MessageID = r.MessageID"
				+ " WHERE t.ParentType = ? AND t.ParentDBID = ? AND t.ParentID = ? ORDER BY m.CreateDate DESC";
		try (PreparedStatement ps = context.getConnection().prepareStatement(sql)) {
			ps.setInt(1, nParentType);
			ps.setString(2, strDBID);
			ps.setInt(3, nID);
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
