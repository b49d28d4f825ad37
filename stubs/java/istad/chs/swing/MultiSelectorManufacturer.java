// Stand-in for the host platform, written from its callers.
package istad.chs.swing;

import istad.chs.DataCall;
import istad.chs.UserLogin;
import istad.chs.supervisor.CHSC_MANUFACTURERS;

/** Picks manufacturers. */
public class MultiSelectorManufacturer extends MultiSelector {
	@Override
	protected Object[] getChoices() {
		return (Object[]) DataCall.call(DataCall.factory("istad.chs.supervisor.CHSC_MANUFACTURERS_Factory"), "getManufacturers", UserLogin.getContext(), Boolean.TRUE);
	}

	@Override
	protected String getIDMethod() {
		return "getManufacturerID";
	}

	/** The manufacturers chosen; none means all. */
	public CHSC_MANUFACTURERS[] getManufacturers() {
		return getSelected().toArray(new CHSC_MANUFACTURERS[0]);
	}
}
