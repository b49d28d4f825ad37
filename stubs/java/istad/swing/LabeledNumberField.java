// Stand-in for the host platform, written from its callers.
package istad.swing;

import istad.math.BDMath;
import java.math.BigDecimal;
import javax.swing.JTextField;

/** A caption and a field for a number. */
public class LabeledNumberField extends LabeledField {
	public LabeledNumberField() {
		tf.setHorizontalAlignment(JTextField.RIGHT);
	}

	/** The number typed, or null when the field does not hold one. */
	public BigDecimal getBigDecimalValue() {
		return BDMath.convert(getValue());
	}

	public int getIntValue() {
		BigDecimal bd = getBigDecimalValue();
		return bd == null ? 0 : bd.intValue();
	}

	public void setValue(BigDecimal bd) {
		setValue(bd == null ? "" : format(bd));
	}

	protected String format(BigDecimal bd) {
		return bd.toPlainString();
	}
}
