// Stand-in for the host platform, written from its callers.
package norian.swing;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

/** Finds the window a component is in. */
public class Locate {
	public static Window locateWindow(Component cmp) {
		if (cmp == null || cmp instanceof Window) return (Window) cmp;
		return SwingUtilities.getWindowAncestor(cmp);
	}
}
