// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.supervisor;

/** A customer taking a role (specifier, contractor, ...) on a transaction. */
public interface ICustomerWithRole {
	String getRole();

	String getDistributorID();

	String getCustomerName();

	String getFreeFormDescription();

	String getContactDBID();

	int getContactID();

	String getSalesUserID();

	int getSalesInfluence();
}
