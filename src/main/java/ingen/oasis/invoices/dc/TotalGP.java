package ingen.oasis.invoices.dc;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.print.Styles;

import java.math.BigDecimal;

/**
 * Shows gross profit for an invoice from the inherited earnings figure, measured against material
 * sell only.
 */
public class TotalGP extends TotalEarnings {

	UserContext context;

	/**
	 * sets justification to right and collects User Context instance
	 */
	public TotalGP(UserContext context)
	{
		super(context);
		setJustifyRight();
	}

	/**
	 * Formats and sets gross profit for a selected invoice
	 */
	public void setValues()
	{
		// Any other bound object leaves the caption as it was.
		if(dbo instanceof CHSC_INVOICE)
		{
			CHSC_INVOICE invoice = (CHSC_INVOICE) dbo;

			BigDecimal bdEarnings = getEarnings();

			BigDecimal bdSell = invoice.getTotalPriceOfMaterial();

			setCaption(Styles.getInstance().P2Format(bdEarnings, bdSell));
		}
	}
}
