// Stand-in for the host platform, written from its callers.
package ingen.oasis.reports.awi.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A span of whole months a report covers, named by its string: "Sliding N Months" (the last N
 * months up to this one), "YYYY" (a calendar year) or "YYYY-M" (one month).
 */
public class Timeframe {
	final String name;
	final Calendar start = Calendar.getInstance();
	final Calendar end = Calendar.getInstance();

	public Timeframe() {
		this("Sliding 12 Months");
	}

	public Timeframe(String name) {
		this.name = name;
		Calendar now = Calendar.getInstance();
		int nMonths;
		start.clear();
		String s = name.trim();
		if (s.matches("\\d{4}-\\d{1,2}")) {
			start.set(Integer.parseInt(s.substring(0, 4)), Integer.parseInt(s.substring(5)) - 1, 1);
			nMonths = 1;
		} else if (s.matches("\\d{4}")) {
			start.set(Integer.parseInt(s), 0, 1);
			nMonths = 12;
		} else if (s.matches("(?i)sliding \\d+ months?")) {
			nMonths = Integer.parseInt(s.replaceAll("\\D", ""));
			start.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
			start.add(Calendar.MONTH, 1 - nMonths);
		} else {
			throw new IllegalArgumentException("Unknown timeframe: " + name);
		}
		end.setTime(start.getTime());
		end.add(Calendar.MONTH, nMonths);
		end.add(Calendar.MILLISECOND, -1);
	}

	public String getTimeframeString() {
		return name;
	}

	/** The first moment of the first month. */
	public Date getStartDate() {
		return start.getTime();
	}

	/** The last moment of the last month. */
	public Date getEndDate() {
		return end.getTime();
	}

	/** Each month of the span as "YYYY-M", oldest first. */
	public String[] getYYYY_MM_Array() {
		List<String> l = new ArrayList<>();
		Calendar c = (Calendar) start.clone();
		while (!c.after(end)) {
			l.add(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1));
			c.add(Calendar.MONTH, 1);
		}
		return l.toArray(new String[0]);
	}
}
