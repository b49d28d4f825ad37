// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.taskbar;

import javax.swing.JButton;

/** A button of a taskbar. */
public class Button extends JButton {
	public void setCaption(String strCaption) {
		setText(strCaption);
	}
}
