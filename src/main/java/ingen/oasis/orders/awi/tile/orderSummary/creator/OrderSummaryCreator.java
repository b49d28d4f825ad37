/*
 * Creator page for the order summary tile, laid out by OrderSummaryCreator_AWI.xml.
 */
package ingen.oasis.orders.awi.tile.orderSummary.creator;

import ingen.oasis.interapp.tile.creator.TileCreatorView;

public class OrderSummaryCreator extends TileCreatorView{

	public OrderSummaryCreator() {
		super("OrderSummaryCreator_AWI.xml");
	}
}
