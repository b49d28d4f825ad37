/*
 * Sums customer PO line totals. A single transaction row gives its own line's total sell price, a
 * set adds up its rows, and any other object gives zero. The result is always wrapped in a
 * Currency.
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
 * Report field: the extended sell price of a line, or the sum over the lines of a set.
 */
public class SellPrice
{
	public Object getValue(UserContext context, Object o) throws Exception
	{
		BigDecimal bd = Constants.bd0;
		if (o instanceof ITransactionSetRow)
			bd = getLineValue((ITransactionSetRow)o);
		else if (o instanceof TransactionSet)
		{
			for (ITransactionSetRow row : ((TransactionSet)o).getRows())
				bd = BDMath.add(bd, getLineValue(row));
		}
		return new Currency(bd);
	}

	/**
	 * A row without a customer PO line adds nothing.
	 */
	BigDecimal getLineValue(ITransactionSetRow row)
	{
		// A PO line with no total also counts as zero, so lines at 20.00, none and 5.00 sum to
		// 25.00.
		BigDecimal bd = row.getCustomerPOLine() == null ? null : row.getCustomerPOLine().getTotalSellPrice();
		return bd == null ? Constants.bd0 : bd;
	}
}
