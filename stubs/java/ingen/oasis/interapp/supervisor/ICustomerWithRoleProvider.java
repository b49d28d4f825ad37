// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.supervisor;

import java.sql.SQLException;
import java.util.ArrayList;

/** Holds the customers with a role (specifiers) of a transaction. */
public interface ICustomerWithRoleProvider {
	ArrayList<ICustomerWithRole> getSpecifiers() throws SQLException;

	void setSpecifiers(ArrayList<ICustomerWithRole> v);
}
