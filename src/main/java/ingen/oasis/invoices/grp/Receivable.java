/*
 * Works out the amount still due on the invoice that a transaction set refers to. The result is
 * always a Currency, so a missing set or invoice reads as zero.
 */
package ingen.oasis.invoices.grp;

import ingen.oasis.invoices.TransactionSet;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.math.BDMath;
import istad.math.Constants;
import istad.math.Currency;

import java.math.BigDecimal;

/**
 * Report field: what is still to be received on the set's invoice, its value less the payments
 * received so far. A sell invoice is valued at its total price, any other at its expected
 * earnings; e.g. value 100.00 and received 40.00 give 60.00.
 */
public class Receivable
{
	public Object getValue(UserContext context, TransactionSet set) throws Exception
	{
		BigDecimal bd = null;
		CHSC_INVOICE inv = set == null ? null : set.getReferencedInvoice();
		if (inv != null)
		{
			// Only a sell invoice is valued at its total price. Any other invoice uses the
			// expected earnings worked out for this user context.
			BigDecimal bdValue = inv.isSell() ? inv.getTotalPrice() : inv.getExpectedEarnings(context);
			// The payment total is read with one of the context's connections.
			bd = BDMath.subtract(bdValue, inv.getAmountPaid(context.getAnyConnection(), false));
		}
		return new Currency(bd == null ? Constants.bd0 : bd);
	}
}
