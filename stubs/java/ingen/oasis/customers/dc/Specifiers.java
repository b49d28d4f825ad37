// Stand-in for the host platform, written from its callers.
package ingen.oasis.customers.dc;

import java.util.ArrayList;

import ingen.oasis.customers.dc.specifiers.CustomerWithRole;
import ingen.oasis.documents.TableControl;
import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.supervisor.ICustomerWithRole;
import ingen.oasis.interapp.supervisor.ICustomerWithRoleProvider;
import istad.util.Debug;

/** The customers in roles on a transaction (role, customer, name, contact, sales user, influence). */
public class Specifiers extends TableControl {
	public Specifiers() {
		super("Role", "Customer", "Name", "Contact DBID", "Contact", "Sales User", "Influence");
	}

	ICustomerWithRoleProvider provider() {
		ITransactionSet ts = getTS();
		return ts instanceof ICustomerWithRoleProvider ? (ICustomerWithRoleProvider) ts : null;
	}

	@Override
	public void setValues() {
		clearComponents();
		try {
			if (provider() != null)
				for (ICustomerWithRole c : provider().getSpecifiers())
					model.addRow(new Object[] { c.getRole(), c.getDistributorID(), c.getFreeFormDescription(), c.getContactDBID(),
							c.getContactID(), c.getSalesUserID(), c.getSalesInfluence() });
		} catch (Exception ex) {
			Debug.log(ex);
		}
	}

	static int num(Object o) {
		try {
			return o == null || o.toString().trim().isEmpty() ? 0 : Integer.parseInt(o.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String str(Object o) {
		return o == null ? null : o.toString();
	}

	@Override
	public void getValues() {
		commit();
		if (provider() == null) return;
		ArrayList<ICustomerWithRole> l = new ArrayList<>();
		for (Object[] r : rows())
			l.add(new CustomerWithRole(getTS() == null ? null : getTS().getContext(), str(r[0]), str(r[1]), str(r[2]), str(r[3]), num(r[4]), str(r[5]), num(r[6])));
		provider().setSpecifiers(l);
	}

	/** Puts the customer (and contact) in the role: over the row of that role, else as a new row. */
	public void addOrOverwrite(String strRole, String strDistributorID, String strContactDBID, int nContactID) {
		for (int r = 0; r < model.getRowCount(); r++) {
			if (strRole != null && strRole.equals(model.getValueAt(r, 0))) {
				model.setValueAt(strDistributorID, r, 1);
				model.setValueAt(strContactDBID, r, 3);
				model.setValueAt(nContactID, r, 4);
				getValues();
				return;
			}
		}
		model.addRow(new Object[] { strRole, strDistributorID, null, strContactDBID, nContactID, null, 0 });
		getValues();
	}
}
