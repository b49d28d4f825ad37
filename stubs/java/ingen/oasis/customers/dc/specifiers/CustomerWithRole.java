// Stand-in for the host platform, written from its callers.
package ingen.oasis.customers.dc.specifiers;

import ingen.oasis.interapp.supervisor.ICustomerWithRole;
import istad.chs.UserContext;

/** A customer (or a free-form name) in a role on a transaction, with its contact and sales user. */
public class CustomerWithRole implements ICustomerWithRole {
	final UserContext context;
	String strRole, strDistributorID, strCustomerName, strFreeFormDescription, strContactDBID, strSalesUserID;
	int nContactID, nSalesInfluence;

	public CustomerWithRole(UserContext context) {
		this.context = context;
	}

	public CustomerWithRole(UserContext context, String strRole, String strDistributorID, String strCustomerName,
			String strContactDBID, Integer nContactID, String strSalesUserID, Integer nSalesInfluence) {
		this(context);
		this.strRole = strRole;
		this.strDistributorID = strDistributorID;
		this.strCustomerName = strCustomerName;
		this.strFreeFormDescription = strCustomerName;
		this.strContactDBID = strContactDBID;
		this.nContactID = nContactID == null ? 0 : nContactID;
		this.strSalesUserID = strSalesUserID;
		this.nSalesInfluence = nSalesInfluence == null ? 0 : nSalesInfluence;
	}

	public String getRole() {
		return strRole;
	}

	public void setRole(String s) {
		strRole = s;
	}

	public String getDistributorID() {
		return strDistributorID;
	}

	public void setDistributorID(String s) {
		strDistributorID = s;
	}

	/** The name given, else the name of the customer (distributor) in the role. */
	public String getCustomerName() {
		if (strCustomerName == null && strDistributorID != null && !strDistributorID.isEmpty()) {
			try {
				istad.chs.supervisor.CHSC_DISTRIBUTORS d = istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, strDistributorID);
				return d == null ? null : d.getDistributorName();
			} catch (java.sql.SQLException ex) {
				throw new IllegalStateException(ex);
			}
		}
		return strCustomerName;
	}

	public void setCustomerName(String s) {
		strCustomerName = s;
	}

	public String getFreeFormDescription() {
		return strFreeFormDescription;
	}

	public void setFreeFormDescription(String s) {
		strFreeFormDescription = s;
	}

	public String getContactDBID() {
		return strContactDBID;
	}

	public int getContactID() {
		return nContactID;
	}

	public void setContact(String strDBID, int nID) {
		strContactDBID = strDBID;
		nContactID = nID;
	}

	public String getSalesUserID() {
		return strSalesUserID;
	}

	public void setSalesUserID(String s) {
		strSalesUserID = s;
	}

	public int getSalesInfluence() {
		return nSalesInfluence;
	}

	public void setSalesInfluence(int n) {
		nSalesInfluence = n;
	}
}
