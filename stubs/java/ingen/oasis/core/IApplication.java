// Stand-in for the host platform, written from its callers.
package ingen.oasis.core;

import istad.chs.Panel;
import istad.chs.UserContext;

import javax.swing.ImageIcon;

/** An application the host lists in its main window; getPanel gives its main panel. */
public interface IApplication {
	String getName();
	String getDisplayName();
	boolean isBold();
	boolean hasSecurity(UserContext context);
	ImageIcon getIcon(int nSize);
	Panel getPanel();
}
