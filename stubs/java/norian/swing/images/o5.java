// Stand-in for the host platform, written from its callers.
package norian.swing.images;

import javax.swing.ImageIcon;

/** The "o5" icon set. */
public class o5 {
	public static ImageIcon getIcon(int nSize, String strName) {
		return Icon.getIcon(nSize, strName);
	}
}
