// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.tile.batchjob;

import ingen.oasis.core.metric.METRIC;
import istad.chs.UserContext;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The host's batch jobs that take each metric's snapshots. Restarting a metric's job puts it
 * first in line: due now. The host's scheduler takes the due metrics from getDue().
 */
public class MetricBatchJobEditor {
	private static final Map<String, Long> due = new LinkedHashMap<>();

	/** Marks the metric's snapshot job due now (its parameters changed, or it is new). */
	public static synchronized void restartBatchJob(UserContext context, METRIC metric) {
		if (metric != null)
			due.put(metric.getDBID() + ":" + metric.getMetricID(), System.currentTimeMillis());
	}

	/** The metrics ("DBID:MetricID") whose jobs are due, with the time they became due. */
	public static synchronized Map<String, Long> getDue() {
		return new LinkedHashMap<>(due);
	}
}
