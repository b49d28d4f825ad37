// Stand-in for the host platform, written from its callers.
package ingen.oasis.reports;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/** How report cells show money, dates, percentages and yes/no; null shows as blank. */
public class StyleExtension {
	static final StyleExtension INSTANCE = new StyleExtension();

	public static StyleExtension getInstance() {
		return INSTANCE;
	}

	public String CFormat(BigDecimal bd) {
		return bd == null ? "" : new DecimalFormat("$#,##0.00;($#,##0.00)").format(bd);
	}

	public String DFormat(Date date) {
		return date == null ? "" : new SimpleDateFormat("MM/dd/yyyy").format(date);
	}

	/** part as a percentage of whole, e.g. 25 of 200 gives "12.5%"; blank when whole is 0 or null. */
	public String PFormat(BigDecimal part, BigDecimal whole) {
		if (part == null || whole == null || whole.signum() == 0) return "";
		return new DecimalFormat("0.0'%'").format(part.multiply(BigDecimal.valueOf(100)).divide(whole, 4, RoundingMode.HALF_UP));
	}

	public String YNFormat(boolean b) {
		return b ? "Y" : "N";
	}

	/** The number a formatted cell shows ("$1,234.50", "($5.00)", "12.5%"), or null. */
	public static BigDecimal parse(Object cell) {
		if (cell == null) return null;
		if (cell instanceof BigDecimal) return (BigDecimal) cell;
		String s = cell.toString().trim();
		boolean neg = s.startsWith("(") || s.startsWith("-");
		s = s.replaceAll("[^0-9.]", "");
		if (s.isEmpty() || s.equals(".")) return null;
		BigDecimal bd = new BigDecimal(s);
		return neg ? bd.negate() : bd;
	}
}
