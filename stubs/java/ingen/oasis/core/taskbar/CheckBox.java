// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.taskbar;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/** A check box of a taskbar. */
public class CheckBox extends JPanel {
	private final JCheckBox cb = new JCheckBox();

	public CheckBox() {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		add(cb);
	}

	public void setCaption(String strCaption) {
		cb.setText(strCaption);
	}

	public JCheckBox getCheckBox() {
		return cb;
	}

	public boolean isSelected() {
		return cb.isSelected();
	}

	public void setSelected(boolean b) {
		cb.setSelected(b);
	}
}
