// Stand-in for the host platform, written from its callers.
package istad.swing;

import java.awt.BorderLayout;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A caption and a combo box. */
public class LabeledComboBox extends JPanel {
	protected final JLabel lblCaption = new JLabel();
	protected final JComboBox<Object> cmb = new JComboBox<>();

	public LabeledComboBox() {
		super(new BorderLayout(4, 0));
		add(lblCaption, BorderLayout.WEST);
		add(cmb, BorderLayout.CENTER);
	}

	public void setCaption(String str) {
		lblCaption.setText(str);
	}

	public JComboBox<Object> getCMB() {
		return cmb;
	}

	public void addItem(Object o) {
		cmb.addItem(o);
	}

	public Object getItemAt(int n) {
		return cmb.getItemAt(n);
	}

	public ComboBoxModel<Object> getModel() {
		return cmb.getModel();
	}

	public void setModel(ComboBoxModel<Object> model) {
		cmb.setModel(model);
	}

	public int getSelectedIndex() {
		return cmb.getSelectedIndex();
	}

	public void setSelectedIndex(int n) {
		cmb.setSelectedIndex(n);
	}

	/** The selected entry. */
	public Object getValue() {
		return cmb.getSelectedItem();
	}

	/** Selects the entry that reads as the text. */
	public void setStringValue(String str) {
		for (int n = 0; n < cmb.getItemCount(); n++)
			if (String.valueOf(cmb.getItemAt(n)).equals(str)) {
				cmb.setSelectedIndex(n);
				return;
			}
	}

	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		cmb.setEnabled(b);
	}
}
