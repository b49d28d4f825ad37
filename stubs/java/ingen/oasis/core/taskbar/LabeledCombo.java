// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.taskbar;

import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A caption and a choice of a taskbar. */
public class LabeledCombo extends JPanel {
	private final JLabel lbl = new JLabel();
	private final JComboBox<Object> cmb = new JComboBox<>();

	public LabeledCombo() {
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
		add(lbl);
		add(cmb);
	}

	public void setCaption(String strCaption) {
		lbl.setText(strCaption);
	}

	public void addItem(Object o) {
		cmb.addItem(o);
	}

	public Object getSelectedItem() {
		return cmb.getSelectedItem();
	}

	public JComboBox<Object> getComboBox() {
		return cmb;
	}
}
