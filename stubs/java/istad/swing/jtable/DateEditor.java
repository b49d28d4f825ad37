// Stand-in for the host platform, written from its callers.
package istad.swing.jtable;

import istad.swing.DateField;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Cell of a date, MM/dd/yyyy. */
public class DateEditor extends TextEditor {
	@Override
	protected String toText(Object value) {
		if (value instanceof Date)
			return new SimpleDateFormat(getPattern()).format((Date) value);
		return super.toText(value);
	}

	protected String getPattern() {
		return "MM/dd/yyyy";
	}

	@Override
	protected Object fromText(String str) {
		return DateField.parseDate(str);
	}
}
