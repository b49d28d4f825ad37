// Stand-in for the host platform, written from its callers.
package ingen.oasis.supervisor.dlg.business;

import istad.chs.UserContext;
import istad.chs.contacts.CHSC_CONTACTS;

/** A contact: its full name, notes and role. */
public class ContactWrapper {
	private final CHSC_CONTACTS contact;

	public ContactWrapper(UserContext context, CHSC_CONTACTS contact, boolean bWithCompany) {
		this.contact = contact;
	}

	public String getName() { return CompanyWrapper.read(contact, "FullName"); }
	public String getNotes() { return CompanyWrapper.read(contact, "Notes"); }
	public String getRole() { return CompanyWrapper.read(contact, "Role"); }
}
