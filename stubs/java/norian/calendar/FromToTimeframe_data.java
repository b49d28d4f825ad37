// Stand-in for the host platform, written from its callers.
package norian.calendar;

import java.util.Calendar;
import java.util.Date;

import norian.util.DateUtil;

/**
 * A time frame: "from:to" dates (MM/dd/yyyy or yyyy-MM-dd; one side may be empty), or a name
 * relative to now: Today, Yesterday, This/Last Week, Month, Quarter, Year, Last N Days, All.
 */
public class FromToTimeframe_data {
	private String strValue;

	public void parse(String str) {
		strValue = str == null ? "" : str.trim();
	}

	public String getValue() {
		return strValue;
	}

	private static Calendar start(Date now) {
		Calendar c = Calendar.getInstance();
		c.setTime(DateUtil.getStartOfDay(now));
		return c;
	}

	/** [start, end] of the named frame, or null if it is not a name. */
	private Date[] named(Date now) {
		String s = strValue.toLowerCase();
		Calendar a = start(now), b;
		switch (s) {
			case "today": b = (Calendar) a.clone(); break;
			case "yesterday": a.add(Calendar.DATE, -1); b = (Calendar) a.clone(); break;
			case "this week": case "last week":
				a.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
				if (s.startsWith("last")) a.add(Calendar.DATE, -7);
				b = (Calendar) a.clone(); b.add(Calendar.DATE, 6); break;
			case "this month": case "last month":
				a.set(Calendar.DATE, 1);
				if (s.startsWith("last")) a.add(Calendar.MONTH, -1);
				b = (Calendar) a.clone(); b.add(Calendar.MONTH, 1); b.add(Calendar.DATE, -1); break;
			case "this quarter": case "last quarter":
				a.set(Calendar.DATE, 1);
				a.set(Calendar.MONTH, a.get(Calendar.MONTH) / 3 * 3);
				if (s.startsWith("last")) a.add(Calendar.MONTH, -3);
				b = (Calendar) a.clone(); b.add(Calendar.MONTH, 3); b.add(Calendar.DATE, -1); break;
			case "this year": case "last year":
				a.set(Calendar.DAY_OF_YEAR, 1);
				if (s.startsWith("last")) a.add(Calendar.YEAR, -1);
				b = (Calendar) a.clone(); b.add(Calendar.YEAR, 1); b.add(Calendar.DATE, -1); break;
			default:
				if (!s.matches("last \\d+ days")) return null;
				b = (Calendar) a.clone();
				a.add(Calendar.DATE, 1 - Integer.parseInt(s.replaceAll("\\D", "")));
		}
		DateUtil.setMaxTimeStamp(b);
		return new Date[] { a.getTime(), b.getTime() };
	}

	/** The first moment of the frame; null if it has no start. */
	public Date getStartDate(Date now) {
		Date[] ad = named(now);
		if (ad != null) return ad[0];
		int n = strValue.indexOf(':');
		Date d = DateUtil.parseDate(n < 0 ? strValue : strValue.substring(0, n));
		return d == null ? null : DateUtil.getStartOfDay(d);
	}

	/** The last moment of the frame; null if it has no end. */
	public Date getEndDate(Date now) {
		Date[] ad = named(now);
		if (ad != null) return ad[1];
		int n = strValue.indexOf(':');
		Date d = DateUtil.parseDate(n < 0 ? strValue : strValue.substring(n + 1));
		if (d == null) return null;
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		DateUtil.setMaxTimeStamp(c);
		return c.getTime();
	}
}
