// Stand-in for the host platform, written from its callers.
package istad.chs.swing;

import istad.chs.UserLogin;
import istad.chs.supervisor.CHSC_ACCOUNT;
import istad.chs.supervisor.CHSC_ACCOUNT_Factory;

/** Picks sales accounts. */
public class MultiSelectorAccount extends MultiSelector {
	@Override
	protected Object[] getChoices() throws java.sql.SQLException {
		return CHSC_ACCOUNT_Factory.getInstance().getSalesAccounts(UserLogin.getContext(), true);
	}

	@Override
	protected String getID(Object o) {
		return ((CHSC_ACCOUNT) o).getAccountID();
	}

	/** The accounts chosen; none means all. */
	public CHSC_ACCOUNT[] getAccounts() {
		return getSelected().toArray(new CHSC_ACCOUNT[0]);
	}
}
