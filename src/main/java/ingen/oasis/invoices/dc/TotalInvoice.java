package ingen.oasis.invoices.dc;

import ingen.oasis.swing.dc.Text;

import istad.chs.payments.CHSC_INVOICE;

import java.math.BigDecimal;

/**
 * Right-aligned dollar total of the whole invoice.
 */
public class TotalInvoice extends Text {

	/**
	 * sets justification to right
	 */
	public TotalInvoice()
	{
		setJustifyRight();
	}

	/**
	 * formats and sets total invoice for a selected order
	 */
	public void setValues()
	{
		// Only invoices are shown; other objects leave the caption unchanged.
		if(dbo instanceof CHSC_INVOICE)
		{
			CHSC_INVOICE invoice = (CHSC_INVOICE) dbo;
			BigDecimal bd = invoice.getTotalPrice();
			setCaptionDollars(bd);
		}
	}
}
