package ingen.oasis.invoices.dc;

import ingen.oasis.swing.dc.Text;

import istad.chs.payments.CHSC_INVOICE;

/**
 * Labels the invoice as Credit or Invoice.
 */
public class TransactionType extends Text {

	/**
	 * Sets the type of invoice for a selected order
	 */
	public void setValues()
	{
		if(dbo instanceof CHSC_INVOICE)
		{
			CHSC_INVOICE invoice = (CHSC_INVOICE) dbo;

			// Anything not flagged as credit reads as Invoice.
			if(invoice.isCredit())
				setCaption("Credit");
			else
				setCaption("Invoice");
		}
	}
}
