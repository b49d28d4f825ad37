package ingen.oasis.invoices.dc;

import ingen.oasis.swing.dc.Text;

import istad.chs.payments.CHSC_INVOICE;

import java.math.BigDecimal;

/**
 * Right-aligned dollar total of tax charges.
 */
public class TotalTax extends Text {

	/**
	 * sets justification to right
	 */
	public TotalTax()
	{
		setJustifyRight();
	}

	/**
	 * formats and sets tax total for a selected invoice
	 */
	public void setValues()
	{
		// Non-invoice objects leave the caption unchanged.
		if(dbo instanceof CHSC_INVOICE)
		{
			CHSC_INVOICE invoice = (CHSC_INVOICE) dbo;
			BigDecimal bd = invoice.getTotalTax();
			setCaptionDollars(bd);
		}
	}
}
