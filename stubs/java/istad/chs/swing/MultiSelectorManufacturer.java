// Stand-in for the host platform, written from its callers.
package istad.chs.swing;

import istad.chs.UserLogin;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

/** Picks manufacturers. */
public class MultiSelectorManufacturer extends MultiSelector {
	@Override
	protected Object[] getChoices() throws java.sql.SQLException {
		return CHSC_MANUFACTURERS_Factory.getInstance().getManufacturers(UserLogin.getContext(), true);
	}

	@Override
	protected String getID(Object o) {
		return ((CHSC_MANUFACTURERS) o).getManufacturerID();
	}

	/** The manufacturers chosen; none means all. */
	public CHSC_MANUFACTURERS[] getManufacturers() {
		return getSelected().toArray(new CHSC_MANUFACTURERS[0]);
	}
}
