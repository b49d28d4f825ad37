// Stand-in for the host platform, written from its callers.
package istad.chs.swing;

/** Picks customers (distributors) by ID (typed). */
public class MultiSelectorDistributor extends MultiSelector {
	@Override
	protected Object[] getChoices() {
		return new Object[0];
	}

	@Override
	protected String getID(Object o) {
		return String.valueOf(o);
	}
}
