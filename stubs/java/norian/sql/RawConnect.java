// Stand-in for the host platform, written from its callers.
package norian.sql;

import java.sql.Connection;
import java.sql.SQLException;

/** Facts about a database connection. */
public class RawConnect {
	private static final RawConnect one = new RawConnect();

	public static RawConnect getInstance() {
		return one;
	}

	/** True if the connection's database product name contains the type (e.g. "Oracle"). */
	public boolean isType(String strType, Connection con) throws SQLException {
		return con.getMetaData().getDatabaseProductName().toLowerCase().contains(strType.toLowerCase());
	}
}
