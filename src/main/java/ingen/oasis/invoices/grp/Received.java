/*
 * Reports the payments recorded against the transaction set's invoice as a Currency. It falls back
 * to zero when there is no set, no invoice or no amount.
 */
package ingen.oasis.invoices.grp;

import ingen.oasis.invoices.TransactionSet;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.math.Constants;
import istad.math.Currency;

import java.math.BigDecimal;

/**
 * Report field: the payments received so far on the set's invoice.
 */
public class Received
{
	public Object getValue(UserContext context, TransactionSet set) throws Exception
	{
		BigDecimal bd = null;
		CHSC_INVOICE inv = set == null ? null : set.getReferencedInvoice();
		if (inv != null)
			bd = inv.getAmountPaid(context.getAnyConnection(), false);
		return new Currency(bd == null ? Constants.bd0 : bd);
	}
}
