/*
 * Serves the order-goals metric to the BaseIMetric framework: it names the metric, builds the tile
 * banner panel, and fills a snapshot's raw data. The tile path reads the current snapshot through
 * the inherited metric and context fields and returns a Panel bound to that snapshot.
 * setSnapshotResultData writes the XML produced by ResultDataCreator into the snapshot it is
 * given.
 */
package ingen.oasis.orders.awi.tile.goals;

import ingen.oasis.core.awi.IControlUIFactory;
import ingen.oasis.core.awi.Panel;
import ingen.oasis.core.banner.enums.BannerType;
import ingen.oasis.core.metric.BaseIMetric;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.orders.awi.tile.goals.controldata.TileCD;
import ingen.oasis.orders.awi.tile.goals.snapshot.ResultData;
import ingen.oasis.orders.awi.tile.goals.snapshot.ResultDataCreator;

import java.sql.SQLException;

public class Metric extends BaseIMetric 
{

	public Metric() 
	{
		super();
	}

	/* (non-Javadoc)
	 * @see ingen.oasis.core.metric.BaseIMetric#getMetricName()
	 */
	public String getMetricName() 
	{		
		return "OrderGoals";
	}

	
	
	/* (non-Javadoc)
	 * @see ingen.oasis.core.mvc.interfaces.object.base.IMetric#getBannerUIFactory(ingen.oasis.core.banner.enums.BannerType)
	 */
	@Override
	public IControlUIFactory getBannerUIFactory(BannerType bannerType) throws Exception
	{
		// Only the TILE banner gets the goals panel. Every other banner type falls through to the
		// base class.
		if( BannerType.TILE == bannerType )
		{
			return getTilePanel();
		}
		return super.getBannerUIFactory(bannerType);
	}

	/**
	 * Returns null when no current snapshot exists, so a TILE request can yield null rather than a
	 * panel.
	 */
	private IControlUIFactory getTilePanel() throws SQLException
	{
		Panel pnl = null;
		METRIC_SNAPSHOT snap = metric.getCurrentSnapshot(context);
		if( null != snap )
		{
			// The layout XML, the metric URI and the control data are set only after a snapshot
			// has been found, and TileCD receives that same snapshot.
			pnl = new Panel("/ingen/oasis/orders/awi/tile/goals/Metric_AWI.xml");
			pnl.setUri(new URICreator(metric).getURI());
			pnl.setControlData(new TileCD(context, metric, snap), -1);
		}
		return pnl;
	}

	/* (non-Javadoc)
	 * @see ingen.oasis.core.metric.BaseIMetric#setSnapshotResultData(ingen.oasis.core.metric.METRIC_SNAPSHOT)
	 */
	public void setSnapshotResultData(METRIC_SNAPSHOT snap) throws Exception 
	{
		// Overwrites the snapshot's raw data with freshly computed XML each time it is called.
		ResultData resultData = new ResultDataCreator(context, metric).getResultData();
		snap.setRawData( resultData.getXML() );
	}
}
