/*
 * Bundles one payment, one of its payment links, and the invoice that link refers to, giving each
 * column class a single row object.
 */
package ingen.oasis.invoices.awi.reports.payment_column;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_PAYMENT;
import istad.chs.payments.CHSC_PAYMENTLINK;

public class PaymentData
{
	CHSC_PAYMENT		payment;
	CHSC_PAYMENTLINK	paymentLink;
	CHSC_INVOICE		invoice;
	
	public PaymentData( UserContext context, CHSC_PAYMENT payment, CHSC_PAYMENTLINK paymentLink ) throws Exception
	{
		this.payment		= payment;
		this.paymentLink	= paymentLink;
		// The invoice is fetched once here with the context, so any failure surfaces at
		// construction and the getters need no context.
		this.invoice		= paymentLink.getInvoice( context );
	}
	
	public CHSC_INVOICE getInvoice()
	{
		return invoice;
	}
	
	public CHSC_PAYMENT getPayment()
	{
		return payment;
	}
	
	public CHSC_PAYMENTLINK getPaymentLink()
	{
		return paymentLink;
	}
}
