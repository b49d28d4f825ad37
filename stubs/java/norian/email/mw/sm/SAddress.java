// Stand-in for the host platform, written from its callers.
package norian.email.mw.sm;

import norian.email.IAddress;

/** A plain e-mail address. */
public class SAddress implements IAddress {
	private final String strEMail;

	public SAddress(String strEMail) {
		this.strEMail = strEMail == null ? null : strEMail.trim();
	}

	@Override
	public String getEMail() {
		return strEMail;
	}

	@Override
	public String toString() {
		return strEMail;
	}
}
