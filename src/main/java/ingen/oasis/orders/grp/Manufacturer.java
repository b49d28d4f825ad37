/*
 * Reports a manufacturer ID for a transaction row, or all of a set's IDs joined by ";". Any other
 * object gives a blank.
 */
package ingen.oasis.orders.grp;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.TransactionSet;

import istad.chs.UserContext;
import istad.util.StringExtras;

/**
 * Report field: the manufacturer of a line, or, for a whole set, the distinct manufacturer IDs
 * of its order lines separated by ";".
 */
public class Manufacturer
{
	public Object getValue(UserContext context, Object o) throws Exception
	{
		if (o instanceof ITransactionSetRow)
			return StringExtras.blankNULL(((ITransactionSetRow)o).getManufacturerID());
		// A set with no IDs gives an empty string, the same as an unknown object.
		if (o instanceof TransactionSet)
			return String.join(";", ((TransactionSet)o).getManufacturerIDs());
		return "";
	}
}
