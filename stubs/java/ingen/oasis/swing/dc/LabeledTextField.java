// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing.dc;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/** A caption and an editable text field; a change goes to the bound field on Enter or leaving it. */
public class LabeledTextField extends DataControl {
	protected final JTextField field = new JTextField(15);
	private String strShown = "";

	public LabeledTextField() {
		add(lblCaption);
		add(field);
		field.addActionListener(e -> edited());
		field.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				this_focusLost(e);
			}
		});
	}

	public LabeledTextField(String strCaption, String strFieldName) {
		this();
		setup(strCaption, strFieldName);
	}

	/** Leaving the field hands on a changed value. */
	protected void this_focusLost(FocusEvent e) {
		edited();
	}

	private void edited() {
		if (!field.getText().equals(strShown)) {
			strShown = field.getText();
			changed();
		}
	}

	public JTextField getField() {
		return field;
	}

	public void setColumns(int n) {
		field.setColumns(n);
	}

	public String getText() {
		return field.getText();
	}

	public void setText(String str) {
		field.setText(str == null ? "" : str);
		strShown = field.getText();
	}

	public String getValue() {
		return field.getText();
	}

	public void setValue(String str) {
		setText(str);
	}

	protected void show(Object value) {
		setText(format(value));
	}

	protected void applyEditable(boolean b) {
		field.setEditable(b);
	}

	public void requestFocus() {
		field.requestFocus();
	}
}
