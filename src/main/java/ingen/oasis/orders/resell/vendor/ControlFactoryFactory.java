/*
 * Lazily created, replaceable factory for vendor-PO ControlFactory objects: setFactory can install
 * a subclass that returns a different ControlFactory, and each call builds a new one.
 */
package ingen.oasis.orders.resell.vendor;

import ingen.oasis.orders.resell.OrderEditor;

public class ControlFactoryFactory {
	static ControlFactoryFactory fact = null;
	public static void setFactory(ControlFactoryFactory f) { fact = f; }
	public static ControlFactoryFactory getInstance() { 
		if (fact == null) {
			fact = new ControlFactoryFactory();
		}
		return fact; 
	}

	public ControlFactory getNewControlFactory(OrderEditor ed, VendorOrderEditor voe) {
		return new ControlFactory(ed, voe);
	}
}
