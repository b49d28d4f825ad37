// Stand-in for the host platform, written from its callers.
package ingen.oasis.core;

import java.io.File;
import java.sql.Connection;

/** Start-up steps of a program run without the main window (background jobs). */
public class SystemIntalizer {
	/** Runs without a screen unless one is given. */
	public static void beforeDatabaseConnect() {
		if (System.getenv("DISPLAY") == null && System.getProperty("java.awt.headless") == null)
			System.setProperty("java.awt.headless", "true");
	}

	/** The folder for preference files (system property {@code oasis.preferences}, default ~/.oasis), made when missing. */
	public static String getPreferencesPath() {
		File dir = new File(System.getProperty("oasis.preferences", System.getProperty("user.home") + File.separator + ".oasis"));
		dir.mkdirs();
		return dir.getPath();
	}

	/** Checks the connection the caches would be filled from; the stand-in keeps no caches. */
	public static void prepareCaches(Connection conn) throws java.sql.SQLException {
		if (conn == null || conn.isClosed())
			throw new java.sql.SQLException("No open database connection");
	}
}
