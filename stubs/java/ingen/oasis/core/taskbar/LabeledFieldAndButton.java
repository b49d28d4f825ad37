// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.taskbar;

import java.awt.event.ActionListener;

import javax.swing.JButton;

/** A taskbar field with a go button; Enter or the button runs the listeners. */
public class LabeledFieldAndButton extends LabeledField {
	private final JButton cmd = new JButton("go");

	public LabeledFieldAndButton() {
		add(cmd);
	}

	public void addActionListener(ActionListener l) {
		super.addActionListener(l);
		cmd.addActionListener(l);
	}
}
