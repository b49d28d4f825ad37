// Stand-in for the host platform, written from its callers.
package istad.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Null-safe BigDecimal arithmetic: a null operand counts as zero. */
public class BDMath {
	public static final BigDecimal ONE_HUNDRED = new BigDecimal(100);

	private static BigDecimal z(BigDecimal bd) {
		return bd == null ? BigDecimal.ZERO : bd;
	}

	public static BigDecimal add(BigDecimal a, BigDecimal b) {
		return z(a).add(z(b));
	}

	public static BigDecimal add(BigDecimal a, BigDecimal b, BigDecimal c) {
		return add(add(a, b), c);
	}

	public static BigDecimal add(BigDecimal a, BigDecimal b, int scale) {
		return add(a, b).setScale(scale, RoundingMode.HALF_UP);
	}

	public static BigDecimal subtract(BigDecimal a, BigDecimal b) {
		return z(a).subtract(z(b));
	}

	public static BigDecimal subtract(BigDecimal a, BigDecimal b, BigDecimal c) {
		return subtract(subtract(a, b), c);
	}

	public static BigDecimal multiply(BigDecimal a, BigDecimal b) {
		return z(a).multiply(z(b));
	}

	public static BigDecimal multiply(BigDecimal a, BigDecimal b, int scale) {
		return multiply(a, b).setScale(scale, RoundingMode.HALF_UP);
	}

	/** Returns null when the divisor is zero. */
	public static BigDecimal divide(BigDecimal a, BigDecimal b, int scale) {
		if (isZero(b))
			return null;
		return z(a).divide(b, scale, RoundingMode.HALF_UP);
	}

	public static int compare(BigDecimal a, BigDecimal b) {
		return z(a).compareTo(z(b));
	}

	public static boolean equal(BigDecimal a, BigDecimal b) {
		return compare(a, b) == 0;
	}

	public static boolean notEqual(BigDecimal a, BigDecimal b) {
		return compare(a, b) != 0;
	}

	public static boolean greaterThan(BigDecimal a, BigDecimal b) {
		return compare(a, b) > 0;
	}

	public static boolean greaterThanEqual(BigDecimal a, BigDecimal b) {
		return compare(a, b) >= 0;
	}

	public static boolean lessThan(BigDecimal a, BigDecimal b) {
		return compare(a, b) < 0;
	}

	public static boolean lessThanEqual(BigDecimal a, BigDecimal b) {
		return compare(a, b) <= 0;
	}

	public static boolean isZero(BigDecimal a) {
		return z(a).signum() == 0;
	}

	public static boolean isNegative(BigDecimal a) {
		return z(a).signum() < 0;
	}

	/** Parses typed text ("$1,234.50", "(12)", "15%"); null when it is blank or not a number. */
	public static BigDecimal convert(String str) {
		if (str == null)
			return null;
		String s = str.trim().replaceAll("[$,%\\s]", "");
		boolean neg = s.startsWith("(") && s.endsWith(")");
		if (neg)
			s = s.substring(1, s.length() - 1);
		if (s.isEmpty())
			return null;
		try {
			BigDecimal bd = new BigDecimal(s);
			return neg ? bd.negate() : bd;
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	/** Like convert, but formatted text that does not parse gives zero. */
	public static BigDecimal convertFromDecimalFormat(String str) {
		BigDecimal bd = convert(str);
		return bd == null ? BigDecimal.ZERO : bd;
	}

	/** "65" (percent) gives 0.65. */
	public static BigDecimal convertDecimalToPercent(String str) {
		return convertDecimalToPercent(convertFromDecimalFormat(str));
	}

	public static BigDecimal convertDecimalToPercent(BigDecimal bd) {
		return z(bd).divide(ONE_HUNDRED);
	}

	/** 0.85 gives 85. */
	public static BigDecimal convertPercentToDecimal(BigDecimal bd) {
		return z(bd).multiply(ONE_HUNDRED);
	}
}
