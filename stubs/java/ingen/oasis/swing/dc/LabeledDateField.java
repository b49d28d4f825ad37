// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing.dc;

import java.text.ParseException;
import java.util.Date;

import javax.swing.JCheckBox;

/** A caption and a date (MM/dd/yyyy); blank is allowed unless setAllowNull(false). */
public class LabeledDateField extends LabeledTextField {
	private boolean bAllowNull = true;
	private JCheckBox cbOverride;

	public LabeledDateField() {
		field.setColumns(10);
	}

	public LabeledDateField(String strCaption, String strFieldName) {
		this();
		setup(strCaption, strFieldName);
	}

	public void setAllowNull(boolean b) {
		bAllowNull = b;
	}

	/** Adds a box that, when ticked, lets the date be left blank after all. */
	public void setOverrideNullCheckbox() {
		if (cbOverride == null) {
			cbOverride = new JCheckBox("none");
			add(cbOverride);
		}
	}

	/** The date shown, or null when blank or not a date. */
	public Date getDateValue() {
		try {
			String s = field.getText().trim();
			return s.isEmpty() ? null : parseDate(s);
		} catch (ParseException ex) {
			return null;
		}
	}

	/** Shows the date; it goes to the bound field with the other values. */
	public void setValue(Date date) {
		setText(format(date));
	}

	protected Class<?> valueType() {
		return Date.class;
	}

	/** Whether the date may be saved; if not, tells the user why (the editors' Save says nothing more). */
	public boolean isDataValid() {
		String s = field.getText().trim();
		boolean b = s.isEmpty() ? bAllowNull || (cbOverride != null && cbOverride.isSelected()) : getDateValue() != null;
		if (!b)
			istad.swing.Message.msg(this, "Date required", getCaption() + (!s.isEmpty() ? " is not a date (MM/dd/yyyy)."
					: cbOverride != null ? " may not be blank; tick \"none\" for no date." : " may not be blank."));
		return b;
	}
}
