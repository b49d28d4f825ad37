// Stand-in for the host platform, written from its callers.
package istad.swing.jtable;

import istad.math.BDMath;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import javax.swing.SwingConstants;

/** Cell of a number (BigDecimal), right aligned. */
public class NumberEditor extends TextEditor {
	@Override
	protected int getAlignment() {
		return SwingConstants.RIGHT;
	}

	protected String getPattern() {
		return "#,##0.####";
	}

	@Override
	protected String toText(Object value) {
		if (value instanceof Number)
			return new DecimalFormat(getPattern()).format(value);
		return super.toText(value);
	}

	@Override
	protected Object fromText(String str) {
		BigDecimal bd = BDMath.convert(str);
		return bd;
	}
}
