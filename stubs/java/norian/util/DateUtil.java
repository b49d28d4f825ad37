// Stand-in for the host platform, written from its callers.
package norian.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Date conversion and calendar arithmetic. Oasis standard = MM/dd/yyyy, database standard = yyyy-MM-dd. */
public class DateUtil {
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss",
			"yyyy-MM-dd", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm", "MM/dd/yyyy", "MM/dd/yy", "MM-dd-yyyy", "yyyyMMdd" };

	public static String format(String strPattern, Date date) {
		return date == null ? null : new SimpleDateFormat(strPattern).format(date);
	}

	/** MM/dd/yyyy; "" for null. */
	public static String getFormatted(Date date) {
		return date == null ? "" : format("MM/dd/yyyy", date);
	}

	/** e.g. "December 14, 2026" or, with the time, "December 14, 2026 4:30 PM". */
	public static String getHumanReadableDate(Date date, boolean bWithTime) {
		return format(bWithTime ? "MMMM d, yyyy h:mm a" : "MMMM d, yyyy", date);
	}

	public static String getOasisDateStandard(Date date) {
		return format("MM/dd/yyyy", date);
	}

	public static String getDatabaseStandard(Date date) {
		return getDatabaseStandard(date, false);
	}

	public static String getDatabaseStandard(Date date, boolean bWithTime) {
		return format(bWithTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd", date);
	}

	private static Date parse(String str, String... astrPatterns) {
		if (str == null || str.isBlank()) return null;
		for (String strPattern : astrPatterns) {
			SimpleDateFormat sdf = new SimpleDateFormat(strPattern);
			sdf.setLenient(false);
			try {
				java.text.ParsePosition pos = new java.text.ParsePosition(0);
				Date date = sdf.parse(str.trim(), pos);
				if (date != null && pos.getIndex() == str.trim().length()) return date;
			} catch (RuntimeException ex) {
				// try the next pattern
			}
		}
		return null;
	}

	/** Parses any of the usual date forms; null if none fits. */
	public static Date parseDate(String str) {
		return parse(str, PATTERNS);
	}

	/** Parses MM/dd/yyyy (time optional). */
	public static Date parseDateStandard(String str) {
		return parse(str, "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm", "MM/dd/yyyy", "MM/dd/yy");
	}

	public static Date parseOasisDateStandard(String str) {
		return parseDateStandard(str);
	}

	/** Parses yyyy-MM-dd (time optional). */
	public static Date parseToDatabaseStandard(String str) {
		return parse(str, "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
	}

	private static Calendar cal(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}

	public static Date addDays(Date date, int nDays) {
		Calendar cal = cal(date);
		cal.add(Calendar.DATE, nDays);
		return cal.getTime();
	}

	public static Date getDateNDaysFromDate(Date date, int nDays) {
		return addDays(date, nDays);
	}

	public static void setMinTimeStamp(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	public static void setMaxTimeStamp(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);
	}

	public static Date getStartOfDay(Date date) {
		Calendar cal = cal(date);
		setMinTimeStamp(cal);
		return cal.getTime();
	}

	/** The Sunday that starts the date's week, at midnight. */
	public static Date getStartOfWeek(Date date) {
		Calendar cal = cal(getStartOfDay(date));
		cal.add(Calendar.DATE, Calendar.SUNDAY - cal.get(Calendar.DAY_OF_WEEK));
		return cal.getTime();
	}

	public static Date getMonthStart(Date date) {
		Calendar cal = cal(getStartOfDay(date));
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return cal.getTime();
	}

	public static Date getYearStart(Date date) {
		Calendar cal = cal(getMonthStart(date));
		cal.set(Calendar.MONTH, Calendar.JANUARY);
		return cal.getTime();
	}

	/** The same day and month a year earlier (28 Feb for 29 Feb). */
	public static Date getThisDateLastYear(Date date) {
		Calendar cal = cal(date);
		cal.add(Calendar.YEAR, -1);
		return cal.getTime();
	}

	/** The same moment a year earlier. */
	public static Date getExactDateLastYear(Date date) {
		return getThisDateLastYear(date);
	}

	public static boolean isSameDay(Date a, Date b) {
		return a != null && b != null && getStartOfDay(a).equals(getStartOfDay(b));
	}

	/** Whole days from b to a (a - b: positive when a is the later date). */
	public static long daysBetweenDates(Date a, Date b) {
		return java.time.temporal.ChronoUnit.DAYS.between(
				getStartOfDay(b).toInstant().atZone(java.time.ZoneId.systemDefault()).toLocalDate(),
				getStartOfDay(a).toInstant().atZone(java.time.ZoneId.systemDefault()).toLocalDate());
	}

	/** True if the end date is no more than nYears after the start date. */
	public static boolean withinYears(int nYears, Date start, Date end) {
		if (start == null || end == null) return false;
		Calendar cal = cal(start);
		cal.add(Calendar.YEAR, nYears);
		return !end.after(cal.getTime());
	}

	/** True if the month (1-12) of the year comes after the current month. */
	public static boolean isMonthInFuture(String strYear, String strMonth) {
		Calendar now = Calendar.getInstance();
		int nYear = Integer.parseInt(strYear.trim()), nMonth = Integer.parseInt(strMonth.trim());
		int nNow = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
		return nYear * 12 + nMonth > nNow;
	}

	/** Moves a two-digit year (0-99) into this century. */
	public static Date fixDate(Date date) {
		if (date == null) return null;
		Calendar cal = cal(date);
		if (cal.get(Calendar.YEAR) < 100) cal.add(Calendar.YEAR, 2000);
		return cal.getTime();
	}
}
