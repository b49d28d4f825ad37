/*
 * Sums a SellPrice field over a transaction set's rows for one manufacturer and returns the total
 * as a Currency.
 */
package ingen.oasis.orders.grp;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.TransactionSet;

import istad.chs.UserContext;
import istad.math.BDMath;
import istad.math.Constants;
import istad.math.Currency;

import java.math.BigDecimal;

/**
 * Report field pairing a manufacturer with a value field: the field summed over the set's lines
 * of that one manufacturer.
 */
public class ManufacturerAndSell
{
	public Currency getMFGValue(UserContext context, SellPrice fld, String strManufacturerID, TransactionSet set) throws Exception
	{
		BigDecimal bd = Constants.bd0;
		// set must not be null. A manufacturer with no rows gives zero.
		for (ITransactionSetRow row : set.getRowsForManufacturer(strManufacturerID))
		{
			// SellPrice.getValue always returns a Currency, so the cast holds. For example, lines
			// of 10.00 and 15.50 total 25.50.
			Currency cur = (Currency)fld.getValue(context, row);
			bd = BDMath.add(bd, cur.getValue());
		}
		return new Currency(bd);
	}
}
