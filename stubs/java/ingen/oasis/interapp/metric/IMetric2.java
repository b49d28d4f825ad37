// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.metric;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import istad.chs.UserContext;

/** Computes a tile's data: set up from its metric, it writes each new snapshot (given the previous one). */
public interface IMetric2 {
	void setValues(UserContext context, METRIC metric) throws Exception;

	void setPreviousSnapShot(METRIC_SNAPSHOT snapshot);

	void setSnapshotResultData(METRIC_SNAPSHOT snapshot) throws Exception;
}
