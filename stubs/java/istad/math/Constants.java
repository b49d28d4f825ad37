// Stand-in for the host platform, written from its callers.
package istad.math;

import java.math.BigDecimal;

public class Constants {
	public static final BigDecimal bd0 = BigDecimal.ZERO;
	public static final BigDecimal bd1 = BigDecimal.ONE;
	public static final BigDecimal bd100 = new BigDecimal(100);
	/** One hundredth: turns a percentage into a fraction. */
	public static final BigDecimal bdP100 = new BigDecimal("0.01");
}
