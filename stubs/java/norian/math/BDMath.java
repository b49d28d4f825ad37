// Stand-in for the host platform, written from its callers.
package norian.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** BigDecimal arithmetic where null counts as zero, and parsing of formatted amounts. */
public class BDMath {
	public static final BigDecimal ONE_HUNDRED = new BigDecimal(100);

	private static BigDecimal z(BigDecimal bd) {
		return bd == null ? BigDecimal.ZERO : bd;
	}

	public static BigDecimal add(BigDecimal a, BigDecimal b) {
		return z(a).add(z(b));
	}

	public static BigDecimal add(BigDecimal a, BigDecimal b, BigDecimal c) {
		return add(a, b).add(z(c));
	}

	public static BigDecimal add(BigDecimal a, BigDecimal b, int nScale) {
		return add(a, b).setScale(nScale, RoundingMode.HALF_UP);
	}

	public static BigDecimal subtract(BigDecimal a, BigDecimal b) {
		return z(a).subtract(z(b));
	}

	public static BigDecimal multiply(BigDecimal a, BigDecimal b) {
		return z(a).multiply(z(b));
	}

	public static BigDecimal multiply(BigDecimal a, BigDecimal b, int nScale) {
		return multiply(a, b).setScale(nScale, RoundingMode.HALF_UP);
	}

	/** a / b rounded to the scale; null when b is zero. */
	public static BigDecimal divide(BigDecimal a, BigDecimal b, int nScale) {
		if (b == null || b.signum() == 0) return null;
		return z(a).divide(b, nScale, RoundingMode.HALF_UP);
	}

	public static boolean isZero(BigDecimal bd) {
		return z(bd).signum() == 0;
	}

	public static boolean equal(BigDecimal a, BigDecimal b) {
		return z(a).compareTo(z(b)) == 0;
	}

	public static boolean lessThan(BigDecimal a, BigDecimal b) {
		return z(a).compareTo(z(b)) < 0;
	}

	public static boolean lessThanEqual(BigDecimal a, BigDecimal b) {
		return z(a).compareTo(z(b)) <= 0;
	}

	public static boolean greaterThan(BigDecimal a, BigDecimal b) {
		return z(a).compareTo(z(b)) > 0;
	}

	public static boolean greaterThanEqual(BigDecimal a, BigDecimal b) {
		return z(a).compareTo(z(b)) >= 0;
	}

	/** Parses a plain number; null if blank or not a number. */
	public static BigDecimal convert(String str) {
		if (str == null || str.isBlank()) return null;
		try {
			return new BigDecimal(str.trim());
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	/** Parses a formatted amount such as "$1,234.50", "(12.00)" or "45%"; zero if none. */
	public static BigDecimal convertFromDecimalFormat(String str) {
		if (str == null) return BigDecimal.ZERO;
		String s = str.trim();
		boolean bNegative = s.startsWith("(") && s.endsWith(")");
		s = s.replaceAll("[$,%()\\s]", "");
		BigDecimal bd = convert(s);
		if (bd == null) return BigDecimal.ZERO;
		return bNegative ? bd.negate() : bd;
	}

	/** Scales a percent (65) down to a fraction (0.65). */
	public static BigDecimal convertDecimalToPercent(BigDecimal bd) {
		return z(bd).movePointLeft(2);
	}

	public static BigDecimal convertDecimalToPercent(String str) {
		return convertDecimalToPercent(convertFromDecimalFormat(str));
	}

	/** Scales a fraction (0.85) up to a percent (85). */
	public static BigDecimal convertPercentToDecimal(BigDecimal bd) {
		return z(bd).movePointRight(2);
	}
}
