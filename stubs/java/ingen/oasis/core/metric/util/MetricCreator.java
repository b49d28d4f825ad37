// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.metric.util;

import ingen.oasis.core.awi.HostCalls;
import ingen.oasis.core.metric.DataRow;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.reportTile.creator.TileCreator;
import ingen.oasis.core.reportTile.parameters.BaseMetricParameter;
import ingen.oasis.interapp.reportTile.ReportTileable;

import istad.chs.UserContext;

/** Makes and saves the metric of a new tile from its parameters. */
public class MetricCreator
{
  private final BaseMetricParameter parms;
  private final UserContext context;
  private final String strClass;
  private final ReportTileable tile;

  public MetricCreator(BaseMetricParameter parms, UserContext context, String strClass, ReportTileable tile)
  {
    this.parms = parms;
    this.context = context;
    this.strClass = strClass;
    this.tile = tile;
  }

  public METRIC getAndSaveNewMetric()
  {
    try
    {
      String strName = parms.getDisplayName() != null ? parms.getDisplayName() : String.valueOf(HostCalls.call(tile, "getDisplayName"));
      METRIC m = TileCreator.newMetric(context, parms, null, strClass, strName);
      m.save(DataRow.connection(context));
      return m;
    }
    catch (Exception ex)
    {
      throw new IllegalStateException(ex);
    }
  }
}
