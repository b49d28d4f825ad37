// Stand-in for the host platform, written from its callers.
package istad.chs;

import java.awt.image.BufferedImage;
import java.net.URL;
import javax.swing.ImageIcon;

/** The program's images, from resources under /istad/chs/images; a blank image stands in for missing art. */
public class Icon {
	/** The image file of that name, e.g. "Selected.jpg". */
	public static ImageIcon get(String strName) {
		URL url = Icon.class.getResource("/istad/chs/images/" + strName);
		return url != null ? new ImageIcon(url) : blank(16);
	}

	/** A named icon ("set:name") at the size in pixels. */
	public static ImageIcon getIcon(int nSize, String strName) {
		URL url = Icon.class.getResource("/istad/chs/images/" + strName.replace(':', '/') + ".png");
		if (url == null)
			return blank(nSize);
		ImageIcon ii = new ImageIcon(url);
		return ii.getIconWidth() == nSize ? ii : new ImageIcon(ii.getImage().getScaledInstance(nSize, nSize, java.awt.Image.SCALE_SMOOTH));
	}

	private static ImageIcon blank(int nSize) {
		return new ImageIcon(new BufferedImage(nSize, nSize, BufferedImage.TYPE_INT_ARGB));
	}
}
