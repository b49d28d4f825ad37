package ingen.oasis.invoices.dc;

import ingen.oasis.swing.dc.Text;

import istad.chs.payments.CHSC_INVOICE;

import java.math.BigDecimal;

/**
 * Material sell total only; the full invoice total is shown by TotalInvoice.
 */
public class TotalSellPrice extends Text {

	/**
	 * sets justification to right
	 */
	public TotalSellPrice()
	{
		setJustifyRight();
	}

	/**
	 * formats and sets sell total for selected order
	 */
	public void setValues()
	{
		// Other objects leave the caption unchanged.
		if(dbo instanceof CHSC_INVOICE)
		{
			CHSC_INVOICE invoice = (CHSC_INVOICE) dbo;
			BigDecimal bd = invoice.getTotalPriceOfMaterial();
			setCaptionDollars(bd);
		}
	}
}
