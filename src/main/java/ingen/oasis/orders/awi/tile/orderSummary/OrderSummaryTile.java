/*
 * Describes the order summary tile through the ITile interface with fixed values: icon and view
 * resource paths, creator and editor page ids, name, description, the "Orders" filter type, and
 * the metric class name read from OrderSummary2.
 */
package ingen.oasis.orders.awi.tile.orderSummary;

import ingen.oasis.interapp.tile.ITile;
import ingen.oasis.orders.awi.tile.orderSummary.metric.OrderSummary2;

public class OrderSummaryTile implements ITile {

	@Override
	public String getIconFilePath() {
		return "/ingen/oasis/orders/awi/tile/orderSummary/static/ORDER_SUMMARY.svg";
	}
	@Override
	public String getCreatorPageId() {
		return "OrderSummaryCreator";
	}
	@Override
	public String getEditorPageId() {
		return "OrderSummaryEditor";
	}
	@Override
	public String getName() {
		return "Order Summary";
	}

	@Override
	public String getMetricClassPath() {
		// Class.getName keeps this fully qualified name in step with the OrderSummary2 class and
		// its package.
		return OrderSummary2.class.getName();
	}
	@Override
	public String getTileViewPath() {
		return "/ingen/oasis/orders/awi/tile/orderSummary/OrderSummary_AWI.xml";
	}
	@Override
	public String getDescription() {
		return "track total sales and earnings and compare them to last year’s numbers";
	}

	@Override
	public String getFilterType() {
		return "Orders";
	}
}
