// Stand-in for the host platform, written from its callers.
package istad.swing;

import java.awt.Font;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.swing.JTextField;

/** A text field for a date, written MM/dd/yyyy. */
public class DateField extends JTextField {
	private static final String[][] FORMATS = { { "\\d{1,2}/\\d{1,2}/\\d{4}", "MM/dd/yyyy" }, { "\\d{1,2}/\\d{1,2}/\\d{2}", "MM/dd/yy" },
			{ "\\d{4}-\\d{1,2}-\\d{1,2}", "yyyy-MM-dd" }, { "\\d{1,2}-\\d{1,2}-\\d{4}", "MM-dd-yyyy" }, { "\\d{8}", "MMddyyyy" } };
	private boolean bAllowNull = true;

	public DateField() {
		super(10);
	}

	public static String format(Date d) {
		return d == null ? "" : new SimpleDateFormat("MM/dd/yyyy").format(d);
	}

	public static String formatDate(Date d) {
		return format(d);
	}

	/** The date in the text (MM/dd/yyyy, MM/dd/yy, yyyy-MM-dd, MM-dd-yyyy, MMddyyyy), or null when it holds none. */
	public static Date parseDate(String str) {
		if (str == null)
			return null;
		String t = str.trim();
		for (String[] f : FORMATS) {
			if (!t.matches(f[0]))
				continue;
			SimpleDateFormat sdf = new SimpleDateFormat(f[1]);
			sdf.setLenient(false);
			try {
				return sdf.parse(t);
			} catch (ParseException ex) {
				return null;
			}
		}
		return null;
	}

	/** The date shown; when null is not allowed, a blank field gives today. */
	public Date getDateValue() {
		Date d = parseDate(getText());
		return d == null && !bAllowNull ? new Date() : d;
	}

	public void setValue(Date d) {
		setText(format(d));
	}

	public void setValue(String str) {
		setText(str == null ? "" : str);
	}

	public void setValue(Object o) {
		if (o instanceof Date)
			setValue((Date) o);
		else
			setValue(o == null ? null : o.toString());
	}

	public void setAllowNull(boolean b) {
		bAllowNull = b;
	}

	public void setFieldFont(Font f) {
		setFont(f);
	}
}
