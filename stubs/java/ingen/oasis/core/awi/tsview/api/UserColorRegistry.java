// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.tsview.api;

/** The colours that mark each user's changes in a grid: one per user, the same each time. */
public class UserColorRegistry
{
  private static final UserColorRegistry INSTANCE = new UserColorRegistry();
  private static final String[] BACKGROUNDS = { "#1E88E5", "#43A047", "#FB8C00", "#8E24AA", "#E53935", "#00ACC1", "#FDD835", "#6D4C41" };

  public static UserColorRegistry getInstance() { return INSTANCE; }

  public static class ColorSet
  {
    private final String strBackground;

    ColorSet(String strBackground) { this.strBackground = strBackground; }

    public String getBackgroundColor() { return strBackground; }
    /** Black on the light yellow, white on the others. */
    public String getTextColor() { return "#FDD835".equals(strBackground) ? "#000000" : "#FFFFFF"; }
  }

  public ColorSet getUserColorSet(String strUserID)
  {
    int n = strUserID == null ? 0 : Math.floorMod(strUserID.hashCode(), BACKGROUNDS.length);
    return new ColorSet(BACKGROUNDS[n]);
  }
}
