package ingen.oasis.invoices.dc;

import ingen.oasis.swing.dc.Text;

import istad.chs.payments.CHSC_INVOICE;

import java.math.BigDecimal;

/**
 * Right-aligned dollar total of misc charges.
 */
public class TotalMisc extends Text {

	/**
	 * sets justification to right
	 */
	public TotalMisc()
	{
		setJustifyRight();
	}

	/**
	 * formats and sets misc total for a selected order
	 */
	public void setValues()
	{
		// Non-invoice objects leave the caption as it was.
		if(dbo instanceof CHSC_INVOICE)
		{
			CHSC_INVOICE invoice = (CHSC_INVOICE) dbo;
			BigDecimal bd = invoice.getTotalMisc();
			setCaptionDollars(bd);
		}
	}
}
