/*
 * Supplies the user context and per-row PaymentData that the column classes read.
 */
package ingen.oasis.invoices.awi.reports.payment_column;

import istad.chs.UserContext;

public interface PaymentModel
{
	public UserContext getContext();

	public PaymentData getPaymentData( int nRow );
}
