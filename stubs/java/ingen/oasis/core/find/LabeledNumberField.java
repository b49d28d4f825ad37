// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.find;

import java.math.BigDecimal;

/** A number criterion. */
public class LabeledNumberField extends LabeledField {
	public LabeledNumberField() {
		super();
	}

	public LabeledNumberField(String strCaption, String strPattern) {
		super(strCaption, strPattern);
	}

	/** The typed number, or null when blank or not a number. */
	public BigDecimal getBigDecimalValue() {
		try {
			String s = getValue().trim().replace(",", "");
			return s.isEmpty() ? null : new BigDecimal(s);
		} catch (NumberFormatException ex) {
			return null;
		}
	}
}
