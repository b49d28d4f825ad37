// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.tile.creator;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.reportTile.parameters.BaseMetricParameter;
import ingen.oasis.core.reportTile.parameters.TileViewParameters;
import ingen.oasis.interapp.metric.IMetric2;
import ingen.oasis.interapp.tile.ITile;
import ingen.oasis.interapp.tile.TileUsers;
import ingen.oasis.interapp.tile.UserId;
import ingen.oasis.interapp.tile.batchjob.BatchJobCycles;
import ingen.oasis.interapp.tile.batchjob.MetricBatchJobEditor;
import istad.chs.UserContext;

import java.util.List;

/** Makes a tile: its metric (saved), a banner for each user, and its snapshot job. */
public class TileCreator {
	private TileCreator() {
	}

	/** A tile of the kind, computed by the kind's metric class. */
	public static METRIC create(UserContext context, BaseMetricParameter parms, ITile tile, List<UserId> users, BatchJobCycles cycle)
			throws Exception {
		String strName = parms.getDisplayName() != null ? parms.getDisplayName() : tile.getName();
		return create(context, ingen.oasis.core.reportTile.creator.TileCreator.newMetric(context, parms, null, tile.getMetricClassPath(), strName),
				users, cycle);
	}

	/** A tile laid out by the view parameters and computed by the metric object's class. */
	public static METRIC create(UserContext context, BaseMetricParameter parms, TileViewParameters tvp, IMetric2 metric, List<UserId> users,
			BatchJobCycles cycle) throws Exception {
		return create(context, ingen.oasis.core.reportTile.creator.TileCreator.newMetric(context, parms, tvp, metric.getClass().getName(),
				parms.getDisplayName()), users, cycle);
	}

	private static METRIC create(UserContext context, METRIC metric, List<UserId> users, BatchJobCycles cycle) throws Exception {
		metric.setKeepSnapshotCount(1);
		metric.setMinutesBetweenSnapshots(cycle.getMinutes());
		metric.save(context.getAnyConnection());
		TileUsers.set(context, metric, users);
		MetricBatchJobEditor.restartBatchJob(context, metric);
		context.commit();
		return metric;
	}
}
