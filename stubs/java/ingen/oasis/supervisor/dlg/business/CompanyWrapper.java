// Stand-in for the host platform, written from its callers.
package ingen.oasis.supervisor.dlg.business;

import ingen.oasis.swing.jtable.ROTableModel;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_TERRITORY;

/**
 * A company (customer, manufacturer, workgroup) as the host shows it: its name, role and address,
 * read from the data object's getters (e.g. getDistributorName, getSoldCity).
 */
public class CompanyWrapper {
	private final Object company;
	private final String strNameField;
	private final String strAddressPrefix;
	private final String strRole;

	CompanyWrapper(Object company, String strNameField, String strAddressPrefix, String strRole) {
		this.company = company;
		this.strNameField = strNameField;
		this.strAddressPrefix = strAddressPrefix;
		this.strRole = strRole;
	}

	public CompanyWrapper(UserContext context, CHSC_TERRITORY territory) {
		this(territory, "Description", "", "Workgroup");
	}

	/** The field of the data object as text, blank when empty. */
	static String read(Object o, String strField) {
		Object v = ROTableModel.getFieldValue(o, strField);
		return v == null ? "" : v.toString();
	}

	public String getName() { return read(company, strNameField); }
	public String getRole() {
		String s = read(company, "Role");
		return s.isEmpty() ? strRole : s;
	}
	public String getLine1() { return read(company, strAddressPrefix + "Line1"); }
	public String getLine2() { return read(company, strAddressPrefix + "Line2"); }
	public String getCity() { return read(company, strAddressPrefix + "City"); }
	public String getState() { return read(company, strAddressPrefix + "State"); }
	public String getZip() { return read(company, strAddressPrefix + "Zip"); }
	public String getCountry() { return read(company, strAddressPrefix + "Country"); }
}
