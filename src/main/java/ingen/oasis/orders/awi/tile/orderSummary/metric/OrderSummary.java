/*
 * Computes an order summary for a metric snapshot and builds the metric's tile panel.
 * setSnapshotResultData switches off pick, invoice and shipment loading on the shared
 * TransactionSet_Factory instance, has OrderSummaryResultCreator build the result from the
 * inherited context and metric, and stores its XML as the snapshot's raw data. For the TILE banner
 * type, getBannerUIFactory returns a panel bound to the metric's current snapshot; every other
 * banner type goes to the base class.
 */
package ingen.oasis.orders.awi.tile.orderSummary.metric;

import ingen.oasis.core.awi.IControlUIFactory;
import ingen.oasis.core.awi.Panel;
import ingen.oasis.core.banner.enums.BannerType;
import ingen.oasis.core.metric.BaseIMetric;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.orders.TransactionSet_Factory;
import ingen.oasis.orders.awi.tile.orderSummary.controlData.TileCD;
import ingen.oasis.orders.awi.tile.orderSummary.result.OrderSummaryResultCreator;
import ingen.oasis.orders.awi.tile.orderSummary.result.OrderSummaryResultData;

import java.sql.SQLException;

public class OrderSummary  extends BaseIMetric {

	
	public void setSnapshotResultData(METRIC_SNAPSHOT snap) throws Exception {
		
		// These flags are set on the process-wide factory instance and remain set after this
		// method returns.
		TransactionSet_Factory.getInstance().setLoadPickData(false);
		TransactionSet_Factory.getInstance().setLoadInvoiceData(false);
		TransactionSet_Factory.getInstance().setLoadShipmentData(false);
		
		OrderSummaryResultData resultData = getOrderSummaryResultData();			
		snap.setRawData(resultData.getXML());

	}
	
	
	private OrderSummaryResultData getOrderSummaryResultData() {
		return new OrderSummaryResultCreator(context, metric).getResultData();
			
	}
	
	@Override
	public IControlUIFactory getBannerUIFactory(BannerType bannerType) throws Exception {
	
		if (BannerType.TILE == bannerType)
			return getTilePanel();
		
		else
			return super.getBannerUIFactory(bannerType);
	}
	
	private Panel getTilePanel() throws SQLException {
		
		METRIC_SNAPSHOT snap = metric.getCurrentSnapshot(context);
		
		// With no current snapshot there is nothing to bind, so the tile banner gets a null
		// factory.
		if (snap == null)
			return null;
				
		Panel pnl = new Panel("/ingen/oasis/orders/awi/tile/orderSummary/OrderSummary_AWI.xml");
		
		pnl.setControlData(new TileCD(context, metric, snap), -1);				
	
		pnl.setUri(new URICreator(metric).getURI());
		
		return (pnl);
		
	}

	public String getMetricName() {
		return "OrderSummary";
	}
}
