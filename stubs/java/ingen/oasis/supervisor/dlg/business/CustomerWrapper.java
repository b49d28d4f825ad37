// Stand-in for the host platform, written from its callers.
package ingen.oasis.supervisor.dlg.business;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;

/** A customer: its name and its sold-to address. */
public class CustomerWrapper extends CompanyWrapper {
	public CustomerWrapper(UserContext context, CHSC_DISTRIBUTORS dist) {
		super(dist, "DistributorName", "Sold", "Customer");
	}
}
