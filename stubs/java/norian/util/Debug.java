// Stand-in for the host platform, written from its callers.
package norian.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/** The log: writes to standard error. */
public class Debug {
	private static final Debug one = new Debug();
	private int nLevel = 1;

	public static Debug getInstance() {
		return one;
	}

	public void setLoggingLevel(int nLevel) {
		this.nLevel = nLevel;
	}

	public void log(String str) {
		System.err.println(str);
	}

	/** Logs a message of the given detail level when the logging level reaches it. */
	public void log(int nDetail, String str) {
		if (nDetail <= nLevel)
			log(str);
	}

	public void log(Throwable t) {
		System.err.print(getStackTrace(t));
	}

	public void logStackTrace(Throwable t) {
		log(t);
	}

	/** Logs where it is called from. */
	public static void logStackTrace() {
		one.log(new Throwable("Stack trace"));
	}

	public String getStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
