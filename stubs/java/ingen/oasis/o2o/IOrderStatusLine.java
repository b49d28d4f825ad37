// Stand-in for the host platform, written from its callers.
package ingen.oasis.o2o;

import java.util.ArrayList;

/** A line of an order status: the order line fields, its factory items and shipments. */
public interface IOrderStatusLine extends IOrderLine {
	IOrderStatusLine addFactoryItem();
	ArrayList<IOrderStatusLine> getFactoryItems();
	IOrderStatusShipment addShipment();
	ArrayList<IOrderStatusShipment> getShipments();
}
