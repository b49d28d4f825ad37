/*
 * Hands back the set's specifier list, or a fresh empty list when the set or its list is missing.
 */
package ingen.oasis.invoices.grp;

import ingen.oasis.interapp.supervisor.ICustomerWithRole;
import ingen.oasis.invoices.TransactionSet;

import istad.chs.UserContext;

import java.util.ArrayList;

/**
 * Report field: every specifier of the invoice's order, with its role. Never null.
 */
public class SpecifiersAll
{
	public Object getValue(UserContext context, TransactionSet set) throws Exception
	{
		ArrayList<ICustomerWithRole> v = set == null ? null : set.getSpecifiers();
		// When present, the list comes straight from getSpecifiers and is not copied here.
		return v == null ? new ArrayList<ICustomerWithRole>() : v;
	}
}
