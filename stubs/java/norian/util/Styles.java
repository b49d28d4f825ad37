// Stand-in for the host platform, written from its callers.
package norian.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Display formats. C = currency, P = percent of a fraction (0.25 = 25%), P..100 = percent
 * already on a scale of 100, D = date, DT / DFormatTime = date and time. Null gives "".
 */
public class Styles {
	private static final Styles one = new Styles();

	public static Styles getInstance() {
		return one;
	}

	private static String format(String strPattern, Object o) {
		if (o == null) return "";
		DecimalFormat df = new DecimalFormat(strPattern);
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(o);
	}

	public String CFormat(BigDecimal bd) {
		return format("$#,##0.00;-$#,##0.00", bd);
	}

	public String CFormat(double d) {
		return CFormat(BigDecimal.valueOf(d));
	}

	/** @param bWholeDollars rounds to whole dollars */
	public String CFormat(BigDecimal bd, boolean bWholeDollars) {
		return bWholeDollars ? format("$#,##0;-$#,##0", bd) : CFormat(bd);
	}

	public String CFormat4(BigDecimal bd) {
		return format("$#,##0.0000;-$#,##0.0000", bd);
	}

	public String PFormat(BigDecimal bd) {
		return bd == null ? "" : format("#,##0.0'%'", bd.movePointRight(2));
	}

	public String PFormat(double d) {
		return PFormat(BigDecimal.valueOf(d));
	}

	/** a as a percent of b. */
	public String PFormat(BigDecimal a, BigDecimal b) {
		return PFormat(ratio(a, b));
	}

	public String P2Format(BigDecimal bd) {
		return bd == null ? "" : format("#,##0.00'%'", bd.movePointRight(2));
	}

	public String P2Format(BigDecimal a, BigDecimal b) {
		return P2Format(ratio(a, b));
	}

	private static BigDecimal ratio(BigDecimal a, BigDecimal b) {
		if (a == null || b == null || b.signum() == 0) return BigDecimal.ZERO;
		return a.divide(b, 8, RoundingMode.HALF_UP);
	}

	public String PFormat100(BigDecimal bd) {
		return format("#,##0.0'%'", bd);
	}

	public String P2Format100(BigDecimal bd) {
		return format("#,##0.00'%'", bd);
	}

	public String P4Format100(BigDecimal bd) {
		return format("#,##0.0000'%'", bd);
	}

	/** A quantity: grouped, up to four decimals. */
	public String NFormat(Number n) {
		return format("#,##0.####", n);
	}

	public String DFormat(Date date) {
		return date == null ? "" : new SimpleDateFormat("MM/dd/yyyy").format(date);
	}

	public String DTFormat(Date date) {
		return date == null ? "" : new SimpleDateFormat("MM/dd/yyyy HH:mm").format(date);
	}

	public String DFormatTime(Date date) {
		return date == null ? "" : new SimpleDateFormat("MM/dd/yyyy h:mm a").format(date);
	}
}
