// Stand-in for the host platform, written from its callers.
package ingen.oasis.images;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/** The host's icon set. The art is not part of the tree: every name gives a blank placeholder of the size asked for. */
public class Icon {
	private static final Map<String, ImageIcon> icons = new HashMap<>();

	public static synchronized ImageIcon getIcon(int nSize, String strName) {
		int n = Math.max(1, nSize);
		return icons.computeIfAbsent(n + ":" + strName, k -> {
			ImageIcon ii = new ImageIcon(new BufferedImage(n, n, BufferedImage.TYPE_INT_ARGB));
			ii.setDescription(strName);
			return ii;
		});
	}
}
