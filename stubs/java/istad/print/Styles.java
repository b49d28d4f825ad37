// Stand-in for the host platform, written from its callers.
package istad.print;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * How printed and listed values are written. Percent formats take a fraction (0.05 is 5%),
 * the ...Format100 forms a value already in percent (5 is 5%). A null value prints blank.
 */
public class Styles {
	private static final Styles instance = new Styles();

	public static Styles getInstance() {
		return instance;
	}

	private static String fmt(String strPattern, Object o) {
		return o == null ? "" : new DecimalFormat(strPattern).format(o);
	}

	private static String date(String strPattern, Date d) {
		return d == null ? "" : new SimpleDateFormat(strPattern).format(d);
	}

	private static BigDecimal ratio(BigDecimal a, BigDecimal b) {
		if (a == null || b == null || b.signum() == 0)
			return null;
		return a.divide(b, 10, java.math.RoundingMode.HALF_UP);
	}

	private static BigDecimal fraction(BigDecimal bd100) {
		return bd100 == null ? null : bd100.movePointLeft(2);
	}

	/** Money with two decimals, e.g. 1,234.50. */
	public String CFormat(BigDecimal bd) {
		return fmt("#,##0.00", bd);
	}

	/** Money with two decimals, with the dollar sign when bSymbol. */
	public String CFormat(BigDecimal bd, boolean bSymbol) {
		return bSymbol ? fmt("$#,##0.00;-$#,##0.00", bd) : CFormat(bd);
	}

	public String CFormat(double d) {
		return fmt("#,##0.00", d);
	}

	/** Money with two to four decimals. */
	public String CFormat4(BigDecimal bd) {
		return fmt("#,##0.00##", bd);
	}

	public String NFormat(long n) {
		return fmt("#,##0", n);
	}

	public String NFormat(BigDecimal bd) {
		return fmt("#,##0.####", bd);
	}

	public String YNFormat(boolean b) {
		return b ? "Y" : "N";
	}

	public String PFormat(BigDecimal bd) {
		return fmt("#,##0%", bd);
	}

	public String PFormat(double d) {
		return fmt("#,##0%", d);
	}

	/** a as a percentage of b; blank when b is zero. */
	public String PFormat(BigDecimal a, BigDecimal b) {
		return PFormat(ratio(a, b));
	}

	public String P2Format(BigDecimal bd) {
		return fmt("#,##0.00%", bd);
	}

	public String P2Format(double d) {
		return fmt("#,##0.00%", d);
	}

	public String P2Format(BigDecimal a, BigDecimal b) {
		return P2Format(ratio(a, b));
	}

	public String PFormat100(BigDecimal bd) {
		return PFormat(fraction(bd));
	}

	public String P2Format100(BigDecimal bd) {
		return P2Format(fraction(bd));
	}

	public String P4Format100(BigDecimal bd) {
		return fmt("#,##0.00##%", fraction(bd));
	}

	/** A date as MM/dd/yyyy. */
	public String DFormat(Date d) {
		return date("MM/dd/yyyy", d);
	}

	/** A short date, MM/dd/yy. */
	public String SDFormat(Date d) {
		return date("MM/dd/yy", d);
	}

	public String DFormatTime(Date d) {
		return date("MM/dd/yyyy h:mm a", d);
	}

	public String DTFormat(Date d) {
		return DFormatTime(d);
	}
}
