// Stand-in for the host platform, written from its callers.
package istad.swing.jtable;

import java.math.BigDecimal;

/** Cell of a whole number. */
public class IntegerEditor extends NumberEditor {
	@Override
	protected String getPattern() {
		return "#,##0";
	}

	@Override
	protected Object fromText(String str) {
		BigDecimal bd = (BigDecimal) super.fromText(str);
		return bd == null ? null : bd.intValue();
	}
}
