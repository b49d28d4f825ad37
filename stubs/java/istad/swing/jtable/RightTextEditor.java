// Stand-in for the host platform, written from its callers.
package istad.swing.jtable;

import javax.swing.SwingConstants;

/** Cell text to the right. */
public class RightTextEditor extends TextEditor {
	@Override
	protected int getAlignment() {
		return SwingConstants.RIGHT;
	}
}
