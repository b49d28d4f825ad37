// Stand-in for the host platform, written from its callers.
package istad.swing;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/** A caption and a field for an amount of money, shown with two decimals. */
public class LabeledCurrencyField extends LabeledNumberField {
	@Override
	protected String format(BigDecimal bd) {
		return new DecimalFormat("#,##0.00").format(bd);
	}
}
