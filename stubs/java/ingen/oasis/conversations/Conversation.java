// Stand-in for the host platform, written from its callers.
package ingen.oasis.conversations;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import ingen.oasis.conversations.awi.enums.ConversationType;
import ingen.oasis.core.metric.METRIC;
import istad.chs.UserContext;
import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.orders.CHSC_PO;

/**
 * A new conversation about transactions (orders, tiles) with its participants and messages. save
 * writes it to CONVERSATION_HEADER, CONVERSATION_TRANSACTION, CONVERSATION_MESSAGE and
 * CONVERSATION_MESSAGE_RECIPIENT; messages wait there (queued) for the mail service.
 */
public class Conversation {
	/** Parent types of CONVERSATION_TRANSACTION. */
	public static final int PARENT_PO = 2, PARENT_METRIC = 32;
	final UserContext context;
	ConversationType type;
	boolean bAddMe = true, bTryToSendImmediately = true;
	String strSubject;
	final List<Object[]> recipients = new ArrayList<>();
	final List<Object[]> transactions = new ArrayList<>();
	final List<String> messages = new ArrayList<>();

	public Conversation(UserContext context) {
		this.context = context;
	}

	public void newConversation(ConversationType type) {
		this.type = type;
		recipients.clear();
		messages.clear();
	}

	public void setAddMe(boolean b) {
		bAddMe = b;
	}

	public void setTryToSendImmediately(boolean b) {
		bTryToSendImmediately = b;
	}

	public void setSubject(String s) {
		strSubject = s;
	}

	/** A contact participant: { userID, contactDBID, contactID, email }. */
	public void addParticipant(CHSC_CONTACTS contact) {
		recipients.add(new Object[] { null, contact.getDBID(), contact.getContactID(), contact.getEMail() });
	}

	public void addParticipantUserID(String strUserID) {
		recipients.add(new Object[] { strUserID, null, null, null });
	}

	/** Links the conversation to an order. */
	public void addTransaction(CHSC_PO po) {
		if (po != null) transactions.add(new Object[] { PARENT_PO, po.getDBID(), po.getPOID() });
	}

	/** Links the conversation to a tile. */
	public void addTransaction(METRIC metric) {
		if (metric != null) transactions.add(new Object[] { PARENT_METRIC, metric.getDBID(), metric.getMetricID() });
	}

	public void send(String strMessage) {
		messages.add(strMessage);
	}

	public void save() throws Exception {
		Connection con = context.getConnection();
		String dbid = context.getDBID();
		if (dbid == null) dbid = "";
		String me = context.getUserID();
		if (bAddMe && me != null) addParticipantUserID(me);
		int id = next(con, "SELECT MAX(ConversationID) FROM CONVERSATION_HEADER WHERE DBID = ?", dbid);
		Timestamp now = new Timestamp(System.currentTimeMillis());
		insert(con, "INSERT INTO CONVERSATION_HEADER (DBID, ConversationID, CreateDate, Subject, ConversationType, CreateUserID) VALUES (?,?,?,?,?,?)",
				dbid, id, now, strSubject, type == null ? null : type.name(), me);
		for (Object[] t : transactions)
			insert(con, "INSERT INTO CONVERSATION_TRANSACTION (DBID, ConversationID, ParentType, ParentDBID, ParentID) VALUES (?,?,?,?,?)",
					dbid, id, t[0], t[1], t[2]);
		int nMessage = 0;
		for (String m : messages) {
			nMessage++;
			insert(con, "INSERT INTO CONVERSATION_MESSAGE (DBID, ConversationID, MessageID, CreateDate, UserID, Message) VALUES (?,?,?,?,?,?)",
					dbid, id, nMessage, now, me, m);
			for (Object[] r : recipients)
				insert(con, "INSERT INTO CONVERSATION_MESSAGE_RECIPIENT (DBID, ConversationID, MessageID, UserID, ContactDBID, ContactID, EMail,"
						+ " NotificationType, SendError) VALUES (?,?,?,?,?,?,?,?,?)", dbid, id, nMessage, r[0], r[1], r[2], r[3],
						type == null ? "EMAIL" : type.name(), null);
		}
		if (!con.getAutoCommit()) con.commit();
	}

	static int next(Connection con, String sql, String dbid) throws Exception {
		try (PreparedStatement ps = con.prepareStatement(sql)) {
			ps.setString(1, dbid);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getInt(1) + 1 : 1;
			}
		}
	}

	static void insert(Connection con, String sql, Object... values) throws Exception {
		try (PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
			ps.executeUpdate();
		}
	}
}
