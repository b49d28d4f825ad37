// Stand-in for the host platform, written from its callers.
package norian.swing.images;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Named icons ("set:name", e.g. "o5:refresh") at a size. The art is read from
 * /norian/swing/images/set/name.png when present; otherwise a blank placeholder of that size.
 */
public class Icon {
	public static ImageIcon getIcon(int nSize, String strName) {
		String strPath = "/norian/swing/images/" + strName.replace(':', '/') + ".png";
		URL url = Icon.class.getResource(strPath);
		if (url != null) {
			ImageIcon icon = new ImageIcon(url);
			return new ImageIcon(icon.getImage().getScaledInstance(nSize, nSize, java.awt.Image.SCALE_SMOOTH), strName);
		}
		return new ImageIcon(new BufferedImage(nSize, nSize, BufferedImage.TYPE_INT_ARGB), strName);
	}
}
