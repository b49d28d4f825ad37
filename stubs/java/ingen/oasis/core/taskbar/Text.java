// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.taskbar;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

/** A status text of a taskbar; shown bold and coloured while it reports work under way. */
public class Text extends JLabel {
	private final Color colorNormal = getForeground();

	public void setCaption(String strCaption) {
		setText(strCaption);
	}

	public void setShowActive(boolean b) {
		setForeground(b ? Color.BLUE : colorNormal);
		setFont(getFont().deriveFont(b ? Font.BOLD : Font.PLAIN));
	}
}
