/*
 * Lists the account IDs of the sales account credits on the PO that the set refers to, as one
 * string joined by ";".
 */
package ingen.oasis.invoices.grp;

import ingen.oasis.interapp.supervisor.ISalesAccountCredit;
import ingen.oasis.invoices.TransactionSet;

import istad.chs.UserContext;

import java.util.ArrayList;

/**
 * Report field: the sales accounts credited on the invoice's PO, as account IDs separated by
 * ";" (blank when there are none).
 */
public class SalesAccount
{
	public Object getValue(UserContext context, TransactionSet set) throws Exception
	{
		StringBuilder sb = new StringBuilder();
		ArrayList<ISalesAccountCredit> v = set == null ? null : set.getSalesAccounts(set.getReferencedPO());
		if (v != null)
		{
			for (ISalesAccountCredit credit : v)
			{
				// The separator goes before every ID but the first, so credits "A1" and "B2" give
				// "A1;B2" with no trailing ";".
				if (sb.length() > 0)
					sb.append(";");
				sb.append(credit.getAccountID());
			}
		}
		return sb.toString();
	}
}
