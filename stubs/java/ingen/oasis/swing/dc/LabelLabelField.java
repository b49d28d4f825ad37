// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing.dc;

import java.math.BigDecimal;

import javax.swing.JLabel;

/** A caption and a read-only value. */
public class LabelLabelField extends DataControl {
	protected final JLabel field = new JLabel();
	private boolean bDollars;

	public LabelLabelField() {
		add(lblCaption);
		add(field);
	}

	public LabelLabelField(String strCaption, String strFieldName) {
		this();
		setup(strCaption, strFieldName);
	}

	/** Shows amounts as dollars. */
	public void setDollars(boolean b) {
		bDollars = b;
	}

	public void getValues() {
	}

	public String getValue() {
		return field.getText();
	}

	protected void show(Object value) {
		if (bDollars && value instanceof BigDecimal)
			field.setText(dollars((BigDecimal)value));
		else
			field.setText(format(value));
	}

	protected void applyEditable(boolean b) {
	}
}
