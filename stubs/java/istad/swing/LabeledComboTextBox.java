// Stand-in for the host platform, written from its callers.
package istad.swing;

import java.awt.BorderLayout;
import java.awt.event.FocusListener;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** A caption and an editable combo box: pick an entry or type a value. */
public class LabeledComboTextBox extends JPanel {
	protected final JLabel lblCaption = new JLabel();
	protected final JComboBox<Object> cmb = new JComboBox<>();

	public LabeledComboTextBox() {
		super(new BorderLayout(4, 0));
		cmb.setEditable(true);
		add(lblCaption, BorderLayout.WEST);
		add(cmb, BorderLayout.CENTER);
	}

	public void setCaption(String str) {
		lblCaption.setText(str);
	}

	public void setColumns(int n) {
		getTF().setColumns(n);
	}

	/** The entries to pick from; any kind of entry, shown by its text. */
	@SuppressWarnings("unchecked")
	public void setModel(ComboBoxModel<?> model) {
		cmb.setModel((ComboBoxModel<Object>) model);
	}

	/** The editor's text field. */
	public JTextField getTF() {
		return (JTextField) cmb.getEditor().getEditorComponent();
	}

	/** The text shown. */
	public String getValue() {
		return getTF().getText();
	}

	/** Shows the text, selecting the entry that reads so when there is one. */
	public void setValue(String str) {
		for (int n = 0; n < cmb.getItemCount(); n++)
			if (String.valueOf(cmb.getItemAt(n)).equals(str)) {
				cmb.setSelectedIndex(n);
				return;
			}
		cmb.setSelectedItem(str);
	}

	/** The entry that matches the text, else the text itself. */
	public Object getSelectedItem() {
		String str = getValue();
		for (int n = 0; n < cmb.getItemCount(); n++)
			if (String.valueOf(cmb.getItemAt(n)).equals(str))
				return cmb.getItemAt(n);
		return str;
	}

	/** The index of the entry that matches the text, or -1. */
	public int getSelectedIndex() {
		String str = getValue();
		for (int n = 0; n < cmb.getItemCount(); n++)
			if (String.valueOf(cmb.getItemAt(n)).equals(str))
				return n;
		return -1;
	}

	@Override
	public synchronized void addFocusListener(FocusListener l) {
		if (cmb == null)
			super.addFocusListener(l);
		else
			getTF().addFocusListener(l);
	}

	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		cmb.setEnabled(b);
	}
}
