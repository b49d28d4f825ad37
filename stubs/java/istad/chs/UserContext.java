// Stand-in for the host platform, written from its callers.
package istad.chs;

import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.contacts.CHSC_CONTACTS_Factory;
import istad.chs.supervisor.CHSC_TERRITORY;
import istad.chs.supervisor.CHSC_USERS;
import istad.util.Debug;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import norian.cd.ICDContext;

/**
 * The signed-in session: the user and the database connection. {@link #startTransaction()} and
 * {@link #cloneNewConnection()} give contexts for try-with-resources. Closing a transaction
 * context ends the transaction and keeps its work (callers save inside one, then commit or not);
 * closing a context of its own connection rolls back what was not committed and closes it; what
 * still holds that context (a page's table model drawn later) gets a new connection on first use.
 */
public class UserContext implements AutoCloseable {
	/** What the contexts of one sign-in share. */
	private static class Session {
		final String userID;
		final Map<String, PreferenceArea> sessionAreas = new HashMap<>();
		Map<String, Object> userRow;
		CHSC_USERS user;

		Session(String userID) {
			this.userID = userID;
		}
	}

	private Connection con;
	private final Session session;
	/** This context turned auto-commit off and gives it back on close. */
	private final boolean bTransaction;
	/** This context opened its own connection and closes it. */
	private final boolean bOwnConnection;
	/** Where a context of its own connection connects (URL, user). */
	private String strURL, strDBUser;

	public UserContext(Connection con, String userID) {
		this(con, new Session(userID), false, false);
	}

	private UserContext(Connection con, Session session, boolean bTransaction, boolean bOwnConnection) {
		this.con = con;
		this.session = session;
		this.bTransaction = bTransaction;
		this.bOwnConnection = bOwnConnection;
	}

	public Connection getAnyConnection() {
		if (bOwnConnection) {
			try {
				if (con.isClosed())
					con = DriverManager.getConnection(strURL, strDBUser, System.getProperty("db.password", ""));
			} catch (SQLException ex) {
				throw new IllegalStateException("database not available", ex);
			}
		}
		return con;
	}

	public Connection getConnection() {
		return getAnyConnection();
	}

	public String getUserID() {
		return session.userID;
	}

	/** A context on the same connection inside a transaction; nested calls join the open one. */
	public UserContext startTransaction() throws SQLException {
		Connection con = getAnyConnection();
		boolean bStart = con.getAutoCommit();
		if (bStart)
			con.setAutoCommit(false);
		return new UserContext(con, session, bStart, false);
	}

	/**
	 * A context for the same user on a connection of its own, opened with the same URL. Like any new
	 * connection it commits each statement (its callers, background threads, write without committing).
	 */
	public UserContext cloneNewConnection() throws SQLException {
		Connection con = getAnyConnection();
		String url = con.getMetaData().getURL();
		String user = con.getMetaData().getUserName();
		UserContext uc = new UserContext(DriverManager.getConnection(url, user, System.getProperty("db.password", "")), session, false, true);
		uc.strURL = url;
		uc.strDBUser = user;
		return uc;
	}

	public void commit() throws SQLException {
		Connection con = getAnyConnection();
		if (!con.getAutoCommit())
			con.commit();
	}

	public void rollback() throws SQLException {
		Connection con = getAnyConnection();
		if (!con.getAutoCommit())
			con.rollback();
	}

	@Override
	public void close() throws SQLException {
		if (bOwnConnection) {
			if (!con.isClosed()) {
				if (!con.getAutoCommit())
					con.rollback();
				con.close();
			}
		} else if (bTransaction) {
			con.setAutoCommit(true);
		}
	}

	/** The database's clock. */
	public java.util.Date getDBTime() {
		try (PreparedStatement ps = getAnyConnection().prepareStatement("SELECT CURRENT_TIMESTAMP"); ResultSet rs = ps.executeQuery()) {
			rs.next();
			return new java.util.Date(rs.getTimestamp(1).getTime());
		} catch (SQLException ex) {
			throw new IllegalStateException("database time not available", ex);
		}
	}

	/**
	 * Whether the user holds the right in the area (USER_RIGHTS); right -1 asks for any right
	 * in the area (area -1: in any area), otherwise every bit of right must be granted.
	 */
	public boolean hasAccess(int nArea, int nRight) {
		long nRights = 0;
		try (PreparedStatement ps = getAnyConnection().prepareStatement("SELECT RIGHTS FROM USER_RIGHTS WHERE USERID = ? AND (AREA = ? OR ? = -1)")) {
			ps.setString(1, getUserID());
			ps.setLong(2, nArea);
			ps.setLong(3, nArea);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next())
					nRights |= rs.getLong(1);
			}
		} catch (SQLException ex) {
			Debug.log(ex);
			return false;
		}
		return nRight == -1 ? nRights != 0 : (nRights & nRight) == nRight && nRight != 0;
	}

	/** Throws when the user does not hold the right (see hasAccess). */
	public void tryAccess(int nArea, int nRight) {
		if (!hasAccess(nArea, nRight))
			throw new SecurityException("User " + getUserID() + " has no access to this function (area " + nArea + ", right " + nRight + ").");
	}

	/** Settings for everyone, kept in the database; a null area is the general one. */
	/** Tells of an error of a page action: the log gets the action, the user, the title and the trace. */
	public void notify(ingen.oasis.core.awi.event.ActionEvent e, String strTitle, Exception ex) {
		Debug.log(strTitle + " [" + (e == null ? "" : e.getActionCommand()) + ", user " + getUserID() + "]: " + ex.getMessage());
		Debug.log(ex);
	}

	public PreferenceArea getGlobalPreferences(String strArea) {
		return new PreferenceArea(this, "", strArea);
	}

	/** The user's own settings, kept in the database. */
	public PreferenceArea getUserPreferences(String strArea) {
		return new PreferenceArea(this, getUserID(), strArea);
	}

	/** Settings kept for this sign-in only. */
	public PreferenceArea getSessionPreferences(String strArea) {
		synchronized (session.sessionAreas) {
			return session.sessionAreas.computeIfAbsent(strArea == null ? "" : strArea, k -> new PreferenceArea());
		}
	}

	/**
	 * The user's session profile, table OASIS_USER_PROFILE (USERID, TERRITORYID, AGENCYUSER,
	 * CUSTOMERUSER, CONTACTDBID, CONTACTID, SUBMITTALTAG), by column; empty (and read again next
	 * time) while it has no row.
	 */
	private Map<String, Object> userRow() {
		if (session.userRow == null || session.userRow.isEmpty()) {
			Map<String, Object> row = new HashMap<>();
			try (PreparedStatement ps = getAnyConnection().prepareStatement("SELECT * FROM OASIS_USER_PROFILE WHERE USERID = ?")) {
				ps.setString(1, getUserID());
				try (ResultSet rs = ps.executeQuery()) {
					if (rs.next()) {
						ResultSetMetaData md = rs.getMetaData();
						for (int n = 1; n <= md.getColumnCount(); n++)
							row.put(md.getColumnName(n).toUpperCase(), rs.getObject(n));
					}
				}
			} catch (SQLException ex) {
				Debug.log(ex);
			}
			if (row.isEmpty())
				return row;	// no profile yet: read again next time
			session.userRow = row;
		}
		return session.userRow;
	}

	private String userValue(String strColumn) {
		Object o = userRow().get(strColumn);
		return o == null ? null : o.toString().trim();
	}

	/** The signed-in user's record (CHSC_USERS.getUser). */
	public CHSC_USERS getUser() {
		if (session.user == null)
			session.user = CHSC_USERS.getUser(this, getUserID());
		return session.user;
	}

	public String getUserName() {
		return getFullName();
	}

	/** The user's full name, or the user ID when none is recorded. */
	public String getFullName() {
		CHSC_USERS user = getUser();
		String str = user == null || user.getFullName() == null ? null : user.getFullName().trim();
		return str == null || str.isEmpty() ? getUserID() : str;
	}

	/** The workgroup (territory) the user works in (profile column TERRITORYID). */
	public String getAssignedTerritoryID() {
		return userValue("TERRITORYID");
	}

	public CHSC_TERRITORY getAssignedTerritory() {
		String strID = getAssignedTerritoryID();
		return strID == null ? null : CHSC_TERRITORY.getTerritory(this, strID);
	}

	/**
	 * The contact a customer user signs in as (profile columns CONTACTDBID, CONTACTID);
	 * null for staff.
	 */
	public CHSC_CONTACTS getContact() {
		String strID = userValue("CONTACTID");
		if (!isCustomerUser() || strID == null)
			return null;
		return CHSC_CONTACTS_Factory.getInstance().getContact(this, userValue("CONTACTDBID"), Integer.parseInt(strID));
	}

	public boolean isCustomerUser() {
		return "Y".equalsIgnoreCase(userValue("CUSTOMERUSER"));
	}

	public boolean isAgencyUser() {
		return "Y".equalsIgnoreCase(userValue("AGENCYUSER"));
	}

	/** The database context of this session, for find queries. */
	public ICDContext getDBContext() {
		return new DBContext(this);
	}

	/** A database context that knows its session. */
	public static class DBContext extends ICDContext {
		private final UserContext uc;

		DBContext(UserContext uc) {
			this.uc = uc;
		}

		public UserContext getUserContext() {
			return uc;
		}
	}

	/** The ID of this database among the agency's (see DB.getDBID). */
	public String getDBID() {
		return istad.sql.DB.getDBID();
	}

	public String getSubmittalTag() {
		return userValue("SUBMITTALTAG");
	}
}
