// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.taskbar;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;

/** A link of a taskbar: blue text, indented by the given number of steps, runs its listeners when clicked. */
public class Link extends JButton {
	public Link() {
		setBorderPainted(false);
		setContentAreaFilled(false);
		setForeground(Color.BLUE);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		setMargin(new Insets(0, 0, 0, 0));
	}

	public void setCaption(String strCaption, int nIndent) {
		setText(strCaption);
		setBorder(BorderFactory.createEmptyBorder(0, 12 * Math.max(0, nIndent), 0, 0));
	}
}
