// Stand-in for the host platform, written from its callers.
package norian.math;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/** An amount of money. */
public class Currency {
	private final BigDecimal bd;

	public Currency(BigDecimal bd) {
		this.bd = bd == null ? BigDecimal.ZERO : bd;
	}

	/** The amount in formatted text such as "$1,234.50"; zero if none. */
	public static BigDecimal parseString(String str) {
		return BDMath.convertFromDecimalFormat(str);
	}

	/** With the currency symbol, e.g. "$1,234.50". */
	public String formatSymbol() {
		return new DecimalFormat("$#,##0.00;-$#,##0.00").format(bd);
	}
}
