// Stand-in for the host platform, written from its callers.
package norian.outputstyles;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/** Short currency text: $950, $12.3K, $4.5M, $1.2B. */
public class HumanReadableCurrency {
	public String format(String strAmount) {
		BigDecimal bd = norian.math.BDMath.convertFromDecimalFormat(strAmount);
		BigDecimal abs = bd.abs();
		String[] astrSuffix = { "", "K", "M", "B", "T" };
		int n = 0;
		while (n < astrSuffix.length - 1 && abs.compareTo(BigDecimal.valueOf(1000)) >= 0) {
			abs = abs.movePointLeft(3);
			n++;
		}
		return (bd.signum() < 0 ? "-$" : "$") + new DecimalFormat(n == 0 ? "#,##0" : "#,##0.0").format(abs) + astrSuffix[n];
	}
}
