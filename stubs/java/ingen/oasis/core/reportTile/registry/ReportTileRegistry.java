// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.reportTile.registry;

import ingen.oasis.core.BootSequence;
import ingen.oasis.interapp.reportTile.ReportTileable;

import java.util.ArrayList;
import java.util.List;

/** The report tiles the modules registered (the Tile entries of their Boot.xml). */
public class ReportTileRegistry
{
  private static final ReportTileRegistry INSTANCE = new ReportTileRegistry();

  public static ReportTileRegistry getInstance() { return INSTANCE; }

  /** A new instance of each registered tile class that is a report tile. */
  public List<ReportTileable> getAllRegisteredReportTiles()
  {
    List<ReportTileable> al = new ArrayList<>();
    for (String o : BootSequence.getInstance().getTiles().values())
      try
      {
        Object tile = Class.forName(String.valueOf(o)).getDeclaredConstructor().newInstance();
        if (tile instanceof ReportTileable)
          al.add((ReportTileable)tile);
      }
      catch (ReflectiveOperationException ex)
      {
        throw new IllegalStateException("Tile class " + o + ": " + ex, ex);
      }
    return al;
  }
}
