// Stand-in for the host platform, written from its callers.
package istad.swing.sp;

import javax.swing.JCheckBoxMenuItem;

/** A menu entry with a check mark. */
public class XCheckedButton extends JCheckBoxMenuItem {
	public XCheckedButton(String str) {
		super(str);
	}
}
