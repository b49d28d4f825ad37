// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi;

import istad.chs.UserContext;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The pictures of objects shown on pages: the subclass finds an object's picture (getBaseImage) or
 * a default one; this class scales it and writes it to the image folder (setting awi.images).
 */
public abstract class PhotoImage_model
{
  public abstract Icon getImage(Object obj, int nSize) throws Exception;
  public abstract String getImageIdentifier(Object obj, int nSize) throws Exception;
  public abstract File getImageFile(String strIdentifier, boolean bBrowser) throws Exception;
  protected abstract ImageIcon getBaseImage(UserContext context, int nType, String strDBID, int nID, int nSize) throws Exception;
  protected abstract ImageIcon getDefaultImage(int nType, int nSize);

  /** The folder that pages' images are written to (setting awi.images), made when missing. */
  public static File getImageFolder()
  {
    File dir = new File(System.getProperty("awi.images", new File(System.getProperty("java.io.tmpdir"), "oasis-images").getPath()));
    dir.mkdirs();
    return dir;
  }

  /** The object's picture scaled to nSize pixels wide (when nSize &gt; 0), or null when it has none. */
  protected ImageIcon getAsImage(UserContext context, int nType, String strDBID, int nID, int nSize) throws Exception
  {
    ImageIcon ii = getBaseImage(context, nType, strDBID, nID, nSize);
    if (ii != null && nSize > 0 && ii.getIconWidth() > 0 && ii.getIconWidth() != nSize)
      ii = new ImageIcon(ii.getImage().getScaledInstance(nSize, -1, Image.SCALE_SMOOTH));
    return ii;
  }

  /** The object's picture as a PNG file in the image folder, or null when it has none. */
  protected File getAsFile(UserContext context, int nType, String strDBID, int nID, int nSize) throws Exception
  {
    ImageIcon ii = getAsImage(context, nType, strDBID, nID, nSize);
    if (ii == null || ii.getIconWidth() <= 0)
      return null;
    BufferedImage bi = new BufferedImage(ii.getIconWidth(), ii.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
    bi.getGraphics().drawImage(ii.getImage(), 0, 0, null);
    File file = new File(getImageFolder(), "Photo_" + nType + "_" + strDBID + "_" + nID + "_" + nSize + ".png");
    ImageIO.write(bi, "png", file);
    return file;
  }
}
