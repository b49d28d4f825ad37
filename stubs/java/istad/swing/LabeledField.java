// Stand-in for the host platform, written from its callers.
package istad.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretListener;

/** A caption and a text field. */
public class LabeledField extends JPanel {
	protected final JLabel lblCaption = new JLabel();
	protected final JTextField tf;

	public LabeledField() {
		this(new JTextField());
	}

	protected LabeledField(JTextField tf) {
		super(new BorderLayout(4, 0));
		this.tf = tf;
		add(lblCaption, BorderLayout.WEST);
		add(tf, BorderLayout.CENTER);
	}

	public void setCaption(String str) {
		lblCaption.setText(str);
	}

	public String getCaption() {
		return lblCaption.getText();
	}

	public void setColumns(int n) {
		tf.setColumns(n);
	}

	public String getValue() {
		return tf.getText();
	}

	public void setValue(String str) {
		tf.setText(str == null ? "" : str);
	}

	public JTextField getTF() {
		return tf;
	}

	public void setEditable(boolean b) {
		tf.setEditable(b);
	}

	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		tf.setEnabled(b);
	}

	public void addActionListener(ActionListener l) {
		tf.addActionListener(l);
	}

	public void addCaretListener(CaretListener l) {
		tf.addCaretListener(l);
	}

	/** Focus events come from the text field. */
	@Override
	public synchronized void addFocusListener(FocusListener l) {
		if (tf == null)
			super.addFocusListener(l);
		else
			tf.addFocusListener(l);
	}
}
