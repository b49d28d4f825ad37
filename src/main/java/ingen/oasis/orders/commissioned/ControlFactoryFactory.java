/*
 * Holds a static, replaceable ControlFactoryFactory, created on the first getInstance call unless
 * setFactory installed one first. It builds a ControlFactory for each OrderEditor.
 */
package ingen.oasis.orders.commissioned;

public class ControlFactoryFactory {
	static ControlFactoryFactory fact;

	public static void setFactory(ControlFactoryFactory f) {
		fact = f;
	}

	public static ControlFactoryFactory getInstance() {
		if (fact == null) {
			fact = new ControlFactoryFactory();
		}
		return fact;
	}

	public ControlFactory getNewControlFactory(OrderEditor ed) {
		return new ControlFactory(ed);
	}
}
