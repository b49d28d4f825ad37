// Stand-in for the host platform, written from its callers.
package norian.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/** The first value of a query's first row. */
public class SQL {
	private static Object getObject(Connection con, String strQuery) throws SQLException {
		try (Statement stmt = con.createStatement(); ResultSet rs = stmt.executeQuery(strQuery)) {
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	/** 0 if there is no row or the value is null. */
	public static int getInt(Connection con, String strQuery) throws SQLException {
		Object o = getObject(con, strQuery);
		return o instanceof Number ? ((Number) o).intValue() : o == null ? 0 : Integer.parseInt(o.toString().trim());
	}

	public static java.util.Date getDate(Connection con, String strQuery) throws SQLException {
		try (Statement stmt = con.createStatement(); ResultSet rs = stmt.executeQuery(strQuery)) {
			java.sql.Timestamp ts = rs.next() ? rs.getTimestamp(1) : null;
			return ts == null ? null : new java.util.Date(ts.getTime());
		}
	}
}
