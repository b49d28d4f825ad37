// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.metric;

import istad.chs.UserContext;

import java.sql.Connection;

/** The scheduled job of a metric: it takes a snapshot of the metric's current results. */
public class MetricJob
{
  /** Makes the metric's class (METRIC.ClassName) fill a new snapshot, saves it and counts it on the metric. */
  public METRIC_SNAPSHOT run(UserContext context, METRIC metric) throws Exception
  {
    BaseIMetric im = (BaseIMetric)Class.forName(metric.getClassName()).getDeclaredConstructor().newInstance();
    im.setMetric(context, metric);
    METRIC_SNAPSHOT snap = new METRIC_SNAPSHOT(metric, "ResultData");
    im.setSnapshotResultData(snap);
    Connection con = DataRow.connection(context);
    snap.save(con);
    metric.setLastSnapshot(snap.getSequenceID());
    metric.save(con);
    return snap;
  }
}
