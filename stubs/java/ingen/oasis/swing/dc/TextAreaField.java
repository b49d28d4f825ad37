// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing.dc;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** A caption and a multi-line text; a change goes to the bound field on leaving it. */
public class TextAreaField extends DataControl {
	protected final JTextArea field = new JTextArea(4, 30);
	private String strShown = "";

	public TextAreaField() {
		setLayout(new BorderLayout());
		add(lblCaption, BorderLayout.NORTH);
		field.setLineWrap(true);
		field.setWrapStyleWord(true);
		add(new JScrollPane(field), BorderLayout.CENTER);
		field.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				this_focusGained(e);
			}

			public void focusLost(FocusEvent e) {
				if (!field.getText().equals(strShown)) {
					strShown = field.getText();
					changed();
				}
			}
		});
	}

	public TextAreaField(String strCaption, String strFieldName) {
		this();
		setup(strCaption, strFieldName);
	}

	/** Entering the field; subclasses prepare what it shows. */
	protected void this_focusGained(FocusEvent e) {
	}

	public JTextArea getField() {
		return field;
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

	protected void show(Object value) {
		setText(format(value));
	}

	protected void applyEditable(boolean b) {
		field.setEditable(b);
	}
}
