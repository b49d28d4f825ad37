// Stand-in for the host platform, written from its callers.
package ingen.oasis.images;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/** The host's application images: blank placeholders, as the art is not part of the tree. */
public class oasis4 {
	private static final oasis4 instance = new oasis4();

	public static oasis4 getInstance() {
		return instance;
	}

	public static ImageIcon getIcon(int nSize, String strName) {
		return Icon.getIcon(nSize, strName);
	}

	/** The named image as PNG bytes (a blank 32x32 placeholder). */
	public InputStream getResourceAsStream(String strName) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB), "png", out);
			return new ByteArrayInputStream(out.toByteArray());
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
