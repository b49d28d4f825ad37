// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.tile.editor;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.reportTile.parameters.BaseMetricParameter;
import ingen.oasis.interapp.tile.TileUsers;
import ingen.oasis.interapp.tile.UserId;
import ingen.oasis.interapp.tile.batchjob.MetricBatchJobEditor;
import istad.chs.UserContext;

import java.util.List;

/** Saves an edited tile: its metric's parameters, its users, and a new snapshot when the figures change. */
public class TileEditor {
	private TileEditor() {
	}

	public static void edit(UserContext context, METRIC metric, BaseMetricParameter parms, List<UserId> users, boolean bRecalculate)
			throws Exception {
		metric.setCalculationParameters(parms.getCalculationParameterString());
		metric.setFullViewParameters(parms.getTileFullViewParameterString());
		if (parms.getDisplayName() != null)
			metric.setDisplayName(parms.getDisplayName());
		metric.save(context.getAnyConnection());
		TileUsers.set(context, metric, users);
		if (bRecalculate)
			MetricBatchJobEditor.restartBatchJob(context, metric);
		context.commit();
	}
}
