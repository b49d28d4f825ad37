// Stand-in for the host platform, written from its callers.
package istad.math;

import java.math.BigDecimal;
import java.text.NumberFormat;

/** An amount of money. */
public class Currency {
	private final BigDecimal value;

	public Currency(BigDecimal value) {
		this.value = value;
	}

	public BigDecimal getValue() {
		return value;
	}

	/** The amount with the currency symbol, e.g. "$1,234.50"; blank for none. */
	public String formatSymbol() {
		return value == null ? "" : NumberFormat.getCurrencyInstance(java.util.Locale.US).format(value);
	}

	public static BigDecimal parseString(String str) {
		return BDMath.convert(str);
	}

	@Override
	public String toString() {
		return formatSymbol();
	}
}
