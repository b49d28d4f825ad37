// Stand-in for the host platform, written from its callers.
package istad.swing;

import java.awt.Font;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.swing.JTextField;

/** A text field for a date, written MM/dd/yyyy. */
public class DateField extends JTextField {
	private static final String[] FORMATS = { "MM/dd/yyyy", "MM/dd/yy", "yyyy-MM-dd", "MM-dd-yyyy", "MMddyyyy" };
	private boolean bAllowNull = true;

	public DateField() {
		super(10);
	}

	public static String format(Date d) {
		return d == null ? "" : new SimpleDateFormat(FORMATS[0]).format(d);
	}

	public static String formatDate(Date d) {
		return format(d);
	}

	/** The date in the text (several common forms), or null when it holds none. */
	public static Date parseDate(String str) {
		if (str == null || str.trim().isEmpty())
			return null;
		for (String strFormat : FORMATS) {
			SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
			sdf.setLenient(false);
			try {
				Date d = sdf.parse(str.trim());
				if (strFormat.equals("MM/dd/yy") && str.trim().length() > 8)
					continue;
				return d;
			} catch (ParseException ex) {
				// try the next form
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
