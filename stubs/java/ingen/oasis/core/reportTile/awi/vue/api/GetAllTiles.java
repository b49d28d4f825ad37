// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.reportTile.awi.vue.api;

import istad.chs.UserContext;

import java.io.InputStream;
import java.util.Base64;

/** Tile pictures for the browser. */
public class GetAllTiles
{
  /** The icon at that class path as a data URI (SVG or PNG by its name), or null when there is none. */
  public static String getTileIcon(UserContext context, String strPath)
  {
    if (strPath == null)
      return null;
    try (InputStream is = GetAllTiles.class.getClassLoader().getResourceAsStream(strPath.startsWith("/") ? strPath.substring(1) : strPath))
    {
      if (is == null)
        return null;
      String strType = strPath.toLowerCase().endsWith(".svg") ? "image/svg+xml" : "image/png";
      return "data:" + strType + ";base64," + Base64.getEncoder().encodeToString(is.readAllBytes());
    }
    catch (java.io.IOException ex)
    {
      return null;
    }
  }
}
