// Stand-in for the host platform, written from its callers.
package istad.swing.sp;

import java.awt.Component;
import javax.swing.JPopupMenu;

/** A popup menu that belongs to a component. */
public class XJPopupMenu extends JPopupMenu {
	public XJPopupMenu(Component invoker) {
		setInvoker(invoker);
	}
}
