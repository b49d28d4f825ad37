// Stand-in for the host platform, written from its callers.
package istad.chs.swing;

import istad.chs.DataCall;
import istad.chs.UserLogin;
import istad.chs.supervisor.CHSC_ACCOUNT;

/** Picks sales accounts. */
public class MultiSelectorAccount extends MultiSelector {
	@Override
	protected Object[] getChoices() {
		return (Object[]) DataCall.call(DataCall.factory("istad.chs.supervisor.CHSC_ACCOUNT_Factory"), "getSalesAccounts", UserLogin.getContext(), Boolean.TRUE);
	}

	@Override
	protected String getIDMethod() {
		return "getAccountID";
	}

	/** The accounts chosen; none means all. */
	public CHSC_ACCOUNT[] getAccounts() {
		return getSelected().toArray(new CHSC_ACCOUNT[0]);
	}
}
