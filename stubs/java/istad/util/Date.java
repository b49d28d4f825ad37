// Stand-in for the host platform, written from its callers.
package istad.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Null-safe date helpers. */
public class Date {
	public static boolean isEqualNULL(java.util.Date a, java.util.Date b) {
		return compareTo(a, b) == 0;
	}

	/** Orders dates with null first. */
	public static int compareTo(java.util.Date a, java.util.Date b) {
		if (a == null || b == null)
			return a == b ? 0 : (a == null ? -1 : 1);
		return Long.compare(a.getTime(), b.getTime());
	}

	/** The date as MM/dd/yyyy; blank for none. */
	public static String getStandard(java.util.Date d) {
		return d == null ? "" : new SimpleDateFormat("MM/dd/yyyy").format(d);
	}

	/** The same day at midnight. */
	public static java.util.Date noTime(java.util.Date d) {
		if (d == null)
			return null;
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}
}
