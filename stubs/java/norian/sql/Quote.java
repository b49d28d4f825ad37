// Stand-in for the host platform, written from its callers.
package norian.sql;

import java.sql.Connection;
import java.util.Date;
import java.util.List;

/** SQL literals and expressions for the connected database (H2 here). */
public class Quote {
	private static final Quote one = new Quote();

	public static Quote getInstance(Connection con) {
		return one;
	}

	/** A string literal, quotes doubled; NULL for null. */
	public String quote(String str) {
		return str == null ? "NULL" : "'" + str.replace("'", "''") + "'";
	}

	public String quote(Date date) {
		return date == null ? "NULL" : "TIMESTAMP '" + new java.sql.Timestamp(date.getTime()) + "'";
	}

	/** The strings as a comma separated list of literals, for IN ( ... ). */
	public String quoteArray(List<String> al) {
		StringBuilder sb = new StringBuilder();
		for (String str : al) sb.append(sb.length() == 0 ? "" : ",").append(quote(str));
		return sb.length() == 0 ? "NULL" : sb.toString();
	}

	/** Whole days from the second date to the first (a - b: positive when a is the later date). */
	public String wrapDaysBetweenDates(String strA, String strB) {
		return "DATEDIFF(DAY, " + strB + ", " + strA + ")";
	}

	/** The sample standard deviation of the expression. */
	public String fnSTDDEV(String strExpression) {
		return "STDDEV_SAMP(" + strExpression + ")";
	}

	public String wrapGetYear(String strColumn) {
		return "YEAR(" + strColumn + ")";
	}

	public String wrapGetMonth(String strColumn) {
		return "MONTH(" + strColumn + ")";
	}

	public String getLIKE() {
		return "LIKE";
	}

	/** Case-insensitive comparing needs no session change here. */
	public void startLiguisticCompare(Connection con) {
	}

	public void endLiguisticCompare(Connection con) {
	}
}
