/*
 * Describes the Orders entry for the host application: its name, icon, a fresh PO list panel as
 * content, and visibility decided by connUC.hasAccess(8192, -1).
 */
package ingen.oasis.orders;

import ingen.oasis.core.IApplication;
import ingen.oasis.images.Icon;

import istad.chs.Panel;
import istad.chs.UserContext;

import javax.swing.ImageIcon;

public class Orders_Application implements IApplication {
	public String toString() { return getDisplayName(); }

	public String getName() { return "Orders"; }
	public String getDisplayName() { return "Orders"; }
	public boolean isBold() { return false; }
	public boolean hasSecurity(UserContext connUC) { return connUC.hasAccess(8192, -1); }

	public ImageIcon getIcon(int nSize) { return Icon.getIcon(nSize, "o5a:OrdersApp"); }
	public Panel getPanel() { return new POListPanel(); }
}
