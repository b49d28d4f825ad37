// Stand-in for the host platform, written from its callers.
package istad.chs;

import java.awt.Component;
import java.sql.Connection;

/**
 * The signed-in session's connection and how the program runs: system property
 * {@code oasis.mode} is "web" when the web API serves requests, else the desktop runs.
 */
public class DBLogin {
	/** The signed-in session's connection; before anyone signs in (a background process), the database of the settings. */
	public static Connection getAnyConnection() {
		UserContext uc = UserLogin.getContext();
		if (uc != null)
			return uc.getAnyConnection();
		try {
			return istad.sql.DB.open();
		} catch (java.sql.SQLException ex) {
			throw new IllegalStateException("database not available", ex);
		}
	}

	/** The connection when the user holds the right (see UserLogin.getContext). */
	public static Connection getConnection(Component cmp, int nArea, int nRight) {
		return UserLogin.getContext(cmp, nArea, nRight).getAnyConnection();
	}

	public static boolean isWEB() {
		return "web".equalsIgnoreCase(System.getProperty("oasis.mode"));
	}

	public static boolean isGUI() {
		return !isWEB();
	}

	/** The server edition: work runs on the calling thread, not the Swing event thread. */
	public static boolean isO4() {
		return isWEB();
	}

	public static String getVersion() {
		return System.getProperty("oasis.version", "5");
	}

	public static String getRelease() {
		return System.getProperty("oasis.release", "0");
	}

	/** The agency the program is licensed to, from the global setting LICENSED_TO. */
	public static String getLicensedTo() {
		UserContext uc = UserLogin.getContext();
		return uc == null ? "" : uc.getGlobalPreferences(null).get("LICENSED_TO", "");
	}
}
