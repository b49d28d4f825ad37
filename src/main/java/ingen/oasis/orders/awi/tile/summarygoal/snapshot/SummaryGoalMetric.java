/*
 * Order goal summary metric that writes its tile and detail snapshots and serves the tile banner
 * from the latest stored tile snapshot. SnapshotData computes the snapshot data inside a new
 * transaction. The results are stored as XML on two clones of the given snapshot and committed
 * together. Tile banners read back the snapshot whose type is "TileView", and other banner types
 * go to the base class.
 */
package ingen.oasis.orders.awi.tile.summarygoal.snapshot;

import ingen.oasis.core.awi.IControlUIFactory;
import ingen.oasis.core.awi.Panel;
import ingen.oasis.core.banner.enums.BannerType;
import ingen.oasis.core.metric.BaseIMetric;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.orders.TransactionSet_Factory;
import ingen.oasis.orders.awi.tile.summarygoal.controldata.TileCD;
import ingen.oasis.orders.awi.tile.summarygoal.snapshot.result.DetailViewData;
import ingen.oasis.orders.awi.tile.summarygoal.snapshot.result.TileViewData;

import istad.chs.UserContext;

import norian.util.Debug;

public class SummaryGoalMetric extends BaseIMetric {
	/**
	 * Both snapshots are saved and committed in one transaction. Any exception is logged, the
	 * snapshot counter is put back, and the exception is rethrown, so the caller is told.
	 */
	public void setSnapshotResultData(METRIC_SNAPSHOT snap) throws Exception {
		boolean bCounterAdvanced = false;
		try (UserContext newContext = context.startTransaction()) {
			// Pick, invoice and shipment data loading is switched off on the shared factory before
			// any orders are loaded.
			TransactionSet_Factory.getInstance().setLoadPickData(false);
			TransactionSet_Factory.getInstance().setLoadInvoiceData(false);
			TransactionSet_Factory.getInstance().setLoadShipmentData(false);
			SnapshotData snapShotCreator = getSnapshotCreator(newContext);
			snapShotCreator.createSnapShots();

			// The counter advances by two, one per snapshot written. The flag lets the catch block
			// undo only an advance that actually happened.
			metric.setLastSnapshot( metric.getLastSnapshot() + 2);
			bCounterAdvanced = true;

			METRIC_SNAPSHOT tileViewSnapshot = snap.getCloneSnapShotWithNewType(newContext, SnapshotType.TILE.getType());
			METRIC_SNAPSHOT detailViewSnapshot = snap.getCloneSnapShotWithNewType(newContext, SnapshotType.DETAIL.getType());

			TileViewData tileViewResult = snapShotCreator.getTileViewData();
			tileViewSnapshot.setRawData(tileViewResult.getXML());
			
			DetailViewData detailViewResultData = snapShotCreator.getDetailViewData();
			detailViewSnapshot.setRawData(detailViewResultData.getXML());
		

			// Both saves use the transaction context's connection, and the commit follows them
			// both.
			tileViewSnapshot.save(newContext.getAnyConnection());
			detailViewSnapshot.save(newContext.getAnyConnection());
			newContext.commit();
		} catch (Exception ex) {
			Debug.getInstance().log(ex);
			if (bCounterAdvanced)
				metric.setLastSnapshot( metric.getLastSnapshot() - 2);
			throw ex;
		} 
	}

	private SnapshotData getSnapshotCreator(UserContext context) {
		return new SnapshotData(context, metric);
	}

	@Override
	public IControlUIFactory getBannerUIFactory(BannerType bannerType) throws Exception {
		if (BannerType.TILE == bannerType) {
			return getTilePanel();
		} else {
			return super.getBannerUIFactory(bannerType);
		}
	}

	/**
	 * Returns null when no current "TileView" snapshot exists; that literal matches
	 * SnapshotType.TILE.
	 */
	private Panel getTilePanel() throws Exception {
		try (UserContext newContext = context.startTransaction()) {
			METRIC_SNAPSHOT snap = metric.getCurrentSnapshot(newContext, "TileView");
			if (snap == null)
				return null;
			Panel pnl = new Panel("/ingen/oasis/orders/awi/tile/summarygoal/TileView_AWI.jsp");
			pnl.setControlData(new TileCD(newContext, metric, snap), -1);
			pnl.setUri(new URICreator(metric).getURI());
			return pnl;
		}
	}

	public String getMetricName() {
		return "Order Goal Summary";
	}
}
