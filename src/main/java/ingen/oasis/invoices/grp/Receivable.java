package ingen.oasis.invoices.grp;

import ingen.oasis.invoices.TransactionSet;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.math.Constants;
import istad.math.Currency;

import java.math.BigDecimal;

/**
 * Report field: what the agency is to receive on the set's invoice. A buy/sell invoice is
 * receivable in full (the amount due); any other invoice earns its expected commission.
 */
public class Receivable
{
	public Object getValue(UserContext context, TransactionSet set) throws Exception
	{
		BigDecimal bd = null;
		CHSC_INVOICE inv = set == null ? null : set.getReferencedInvoice();
		if (inv != null)
		{
			if (inv.isBuySell())
				bd = inv.getAmountDue(context, true);
			else
				bd = inv.getExpectedEarnings(context);
		}
		return new Currency(bd == null ? Constants.bd0 : bd);
	}
}
