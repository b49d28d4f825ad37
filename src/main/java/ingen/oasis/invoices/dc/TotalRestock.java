package ingen.oasis.invoices.dc;

import ingen.oasis.swing.dc.Text;

import istad.chs.payments.CHSC_INVOICE;

import java.math.BigDecimal;

/**
 * Right-aligned dollar total of restock charges.
 */
public class TotalRestock extends Text {

	/**
	 * sets justification to right
	 */
	public TotalRestock()
	{
		setJustifyRight();
	}

	/**
	 * formats and sets restock total for selected invoice
	 */
	public void setValues()
	{
		// Non-invoice objects leave the caption unchanged.
		if(dbo instanceof CHSC_INVOICE)
		{
			CHSC_INVOICE invoice = (CHSC_INVOICE) dbo;
			BigDecimal bd = invoice.getTotalRestock();
			setCaptionDollars(bd);
		}
	}
}
