// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.reportTile.awi.enums;

/** The kinds of report tiles, by the name shown in tile filters. */
public enum TileType
{
  ALL("All"),
  GOALS("Goals"),
  ORDER_SUMMARY("Order Summary"),
  ORDER_SUMMARY_GOAL("Order Summary Goal");

  private final String strName;

  TileType(String strName) { this.strName = strName; }

  public String getTileName() { return strName; }

  /** The type of that name, or null. */
  public static TileType getByName(String strName)
  {
    for (TileType t : values())
      if (t.strName.equals(strName))
        return t;
    return null;
  }
}
