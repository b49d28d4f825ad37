// Stand-in for the host platform, written from its callers.
package istad.swing.jtable;

import javax.swing.SwingConstants;

/** Cell text centered. */
public class CenterTextEditor extends TextEditor {
	@Override
	protected int getAlignment() {
		return SwingConstants.CENTER;
	}
}
