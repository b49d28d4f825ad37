// Stand-in for the host platform, written from its callers.
package istad.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/** The host's log: lines go to standard error. */
public class Debug {
	private static final Debug instance = new Debug();
	private static int nLevel = 1;

	public static Debug getInstance() {
		return instance;
	}

	public static void setLoggingLevel(int n) {
		nLevel = n;
	}

	public static void log(String str) {
		System.err.println("[log] " + str);
	}

	public static void log(Throwable ex) {
		System.err.println("[log] " + getStackTrace(ex));
	}

	public static void logStackTrace() {
		logStackTrace(new Throwable("stack trace"));
	}

	public static void logStackTrace(Throwable ex) {
		log(ex);
	}

	public static String getStackTrace(Throwable ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
