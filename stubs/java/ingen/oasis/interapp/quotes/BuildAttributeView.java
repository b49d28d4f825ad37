// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.quotes;

import ingen.oasis.interapp.orders.ITransactionSetRow;

/** The build attributes (options a configured item is built with) of a row. */
public class BuildAttributeView {
	private final ITransactionSetRow row;

	public BuildAttributeView(ITransactionSetRow row) {
		this.row = row;
	}

	public boolean hasBuildAttributes() {
		String s = row.getBuildAttributes();
		return s != null && !s.isBlank();
	}
}
