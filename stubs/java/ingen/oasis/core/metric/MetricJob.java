// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.metric;

import ingen.oasis.core.awi.HostCalls;
import ingen.oasis.interapp.tile.ITile;

import istad.chs.UserContext;

import java.sql.Connection;

/** The scheduled job of a metric: it takes a snapshot of the metric's current results. */
public class MetricJob
{
  /**
   * Makes the metric's class (METRIC.ClassName: a BaseIMetric, or a metric generator with
   * setValues, setPreviousSnapShot, setSnapshotResultData; or an ITile, whose metric class does it)
   * fill a new snapshot, saves it and counts it on the metric, all in one transaction.
   */
  public METRIC_SNAPSHOT run(UserContext context, METRIC metric) throws Exception
  {
    Object o = Class.forName(metric.getClassName()).getDeclaredConstructor().newInstance();
    if (o instanceof ITile)
      o = Class.forName(((ITile)o).getMetricClassPath()).getDeclaredConstructor().newInstance();
    try (UserContext tx = context.startTransaction())
    {
      Connection con = DataRow.connection(tx);
      METRIC_SNAPSHOT previous = metric.getCurrentSnapshot(context);
      METRIC_SNAPSHOT snap = new METRIC_SNAPSHOT(metric, "ResultData");
      snap.number(con);
      if (o instanceof BaseIMetric)
      {
        ((BaseIMetric)o).setMetric(context, metric);
        ((BaseIMetric)o).setSnapshotResultData(snap);
      }
      else
      {
        HostCalls.call(o, "setValues", context, metric);
        HostCalls.call(o, "setPreviousSnapShot", previous);
        HostCalls.call(o, "setSnapshotResultData", snap);
      }
      snap.save(con);
      metric.setLastSnapshot(snap.getSequenceID());
      metric.save(con);
      tx.commit();
      return snap;
    }
  }
}
