/*
 * Produces a summary goal metric's results: from one incoming snapshot it derives a tile-view and
 * a detail-view snapshot, fills each with XML built by SnapshotData, and saves both inside a new
 * transaction. setValues must be called first, since the context and metric it stores are used by
 * every later step. The metric's last-snapshot counter is raised by two for the pair and lowered
 * again if anything fails.
 */
package ingen.oasis.invoices.tile.summarygoal.metric;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.interapp.metric.IMetric2;
import ingen.oasis.invoices.tile.summarygoal.snapshot.DetailViewData;
import ingen.oasis.invoices.tile.summarygoal.snapshot.SnapshotData;
import ingen.oasis.invoices.tile.summarygoal.snapshot.SnapshotType;
import ingen.oasis.invoices.tile.summarygoal.snapshot.TileViewData;

import istad.chs.UserContext;

import norian.util.Debug;

public class SummaryGoalMetric implements IMetric2 {
	private METRIC metric;
	private UserContext context;
	
	public void setValues(UserContext context, METRIC metric) throws Exception {		
		this.context = context;
		this.metric = metric;
	}

	@Override
	public void setSnapshotResultData(METRIC_SNAPSHOT snap) throws Exception {
		
		boolean counterAdvanced = false;
		// try-with-resources closes the transaction context whether the saves succeed or throw.
		try(UserContext newContext = context.startTransaction()) {
			
			SnapshotData snapShotCreator = getSnapshotCreator(newContext); 
	
			//two snapshots (tile and detail) are created below
			metric.setLastSnapshot(metric.getLastSnapshot()+2);
			// Records that the counter was moved, so the catch lowers it only then; a failure
			// before this point leaves the counter untouched.
			counterAdvanced = true;
			
			// Both results are clones of the incoming snapshot with a new type; the incoming
			// snapshot itself is not saved in this method.
			METRIC_SNAPSHOT tileViewSnapshot = snap.getCloneSnapShotWithNewType(newContext, SnapshotType.TILE.getType());
			METRIC_SNAPSHOT detailViewSnapshot = snap.getCloneSnapShotWithNewType(newContext, SnapshotType.DETAIL.getType());
			
			
			TileViewData tileViewResult = snapShotCreator.getTileViewData();
			tileViewSnapshot.setRawData(tileViewResult.getXML());
			
			DetailViewData detailViewResultData = snapShotCreator.getDetailViewData();
			detailViewSnapshot.setRawData(detailViewResultData.getXML());

			
			
			tileViewSnapshot.save(newContext.getAnyConnection());
			detailViewSnapshot.save(newContext.getAnyConnection());

			
		} catch (Exception ex) {
			// Failures are logged, the snapshot counter is put back, and the caller is told that
			// the snapshots were not written.
			Debug.getInstance().log(ex);
			if (counterAdvanced) {
				metric.setLastSnapshot(metric.getLastSnapshot()-2);
			}
			throw ex;
		}
	}

	@Override
	public void setPreviousSnapShot(METRIC_SNAPSHOT snapshot) {
		//nothing to do with a previous snapshot here
	}

	private SnapshotData getSnapshotCreator(UserContext context) {
		return new SnapshotData(context, metric);
	}
	
	
}
