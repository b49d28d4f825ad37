// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.taskbar;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** A caption and a text field of a taskbar; Enter runs the listeners. */
public class LabeledField extends JPanel {
	protected final JLabel lbl = new JLabel();
	protected final JTextField tf = new JTextField(10);

	public LabeledField() {
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
		add(lbl);
		add(tf);
	}

	public void setCaption(String strCaption) {
		lbl.setText(strCaption);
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

	public void addActionListener(ActionListener l) {
		tf.addActionListener(l);
	}
}
