package ingen.oasis.orders.grp;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.TransactionSet;

import istad.chs.UserContext;
import istad.util.StringExtras;

import java.util.LinkedHashSet;

/**
 * Report field: the manufacturer of a line, or, for a whole set, the distinct manufacturer IDs
 * of its lines separated by ";" in line order.
 */
public class Manufacturer
{
	public Object getValue(UserContext context, Object o) throws Exception
	{
		if (o instanceof ITransactionSetRow)
			return StringExtras.blankNULL(((ITransactionSetRow)o).getManufacturerID());
		LinkedHashSet<String> hs = new LinkedHashSet<String>();
		if (o instanceof TransactionSet)
		{
			for (ITransactionSetRow row : ((TransactionSet)o).getRows())
			{
				if (!StringExtras.isBlankNULL(row.getManufacturerID()))
					hs.add(row.getManufacturerID());
			}
		}
		return String.join(";", hs);
	}
}
