// Stand-in for the host platform, written from its callers.
package istad.chs;

import istad.util.Debug;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * One area of named settings. Global and user areas live in the table OASIS_PREFERENCES
 * (OWNER is the user ID, or blank for global settings); session areas live in memory.
 */
public class PreferenceArea {
	private final UserContext context;
	private final String strOwner;
	private final String strArea;
	private final Map<String, String> memory;

	/** A session area, kept in memory. */
	PreferenceArea() {
		this.context = null;
		this.strOwner = null;
		this.strArea = null;
		this.memory = new HashMap<>();
	}

	PreferenceArea(UserContext context, String strOwner, String strArea) {
		this.context = context;
		this.strOwner = strOwner;
		this.strArea = strArea == null ? "" : strArea;
		this.memory = null;
	}

	private static void createTable(Connection con) throws SQLException {
		try (Statement st = con.createStatement()) {
			st.execute("CREATE TABLE IF NOT EXISTS OASIS_PREFERENCES(OWNER VARCHAR(64) NOT NULL, AREA VARCHAR(128) NOT NULL,"
					+ " NAME VARCHAR(256) NOT NULL, PVALUE CLOB, PRIMARY KEY(OWNER, AREA, NAME))");
		}
	}

	public String get(String strName, String strDefault) {
		if (memory != null)
			return memory.getOrDefault(strName, strDefault);
		Connection con = context.getAnyConnection();
		try {
			createTable(con);
			try (PreparedStatement ps = con.prepareStatement("SELECT PVALUE FROM OASIS_PREFERENCES WHERE OWNER = ? AND AREA = ? AND NAME = ?")) {
				ps.setString(1, strOwner);
				ps.setString(2, strArea);
				ps.setString(3, strName);
				try (ResultSet rs = ps.executeQuery()) {
					if (rs.next())
						return rs.getString(1);
				}
			}
		} catch (SQLException ex) {
			Debug.log(ex);
		}
		return strDefault;
	}

	public boolean get(String strName, boolean bDefault) {
		String str = get(strName, (String) null);
		if (str == null)
			return bDefault;
		return str.equalsIgnoreCase("true") || str.equalsIgnoreCase("Y");
	}

	public int get(String strName, int nDefault) {
		try {
			String str = get(strName, (String) null);
			return str == null ? nDefault : Integer.parseInt(str.trim());
		} catch (NumberFormatException ex) {
			return nDefault;
		}
	}

	/** Stores the value (null removes it) in the caller's transaction. */
	public void set(String strName, String strValue) {
		if (memory != null) {
			if (strValue == null)
				memory.remove(strName);
			else
				memory.put(strName, strValue);
			return;
		}
		Connection con = context.getAnyConnection();
		try {
			createTable(con);
			try (PreparedStatement ps = con.prepareStatement("DELETE FROM OASIS_PREFERENCES WHERE OWNER = ? AND AREA = ? AND NAME = ?")) {
				ps.setString(1, strOwner);
				ps.setString(2, strArea);
				ps.setString(3, strName);
				ps.executeUpdate();
			}
			if (strValue != null) {
				try (PreparedStatement ps = con.prepareStatement("INSERT INTO OASIS_PREFERENCES(OWNER, AREA, NAME, PVALUE) VALUES(?, ?, ?, ?)")) {
					ps.setString(1, strOwner);
					ps.setString(2, strArea);
					ps.setString(3, strName);
					ps.setString(4, strValue);
					ps.executeUpdate();
				}
			}
		} catch (SQLException ex) {
			Debug.log(ex);
		}
	}

	public void set(String strName, boolean b) {
		set(strName, String.valueOf(b));
	}

	public void set(String strName, int n) {
		set(strName, String.valueOf(n));
	}
}
