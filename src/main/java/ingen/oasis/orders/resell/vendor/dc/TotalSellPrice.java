/*
 * Right-justified text field that shows, in dollars, the value from
 * TransactionSet.getTotalBuyPrice for the PO it is bound to.
 */
package ingen.oasis.orders.resell.vendor.dc;

import ingen.oasis.orders.resell.TransactionSet;
import ingen.oasis.swing.dc.Text;

import istad.chs.orders.CHSC_PO;

import java.math.BigDecimal;

public class TotalSellPrice extends Text
{
	TransactionSet tsr;
	public TotalSellPrice()
	{
		setJustifyRight();
	}

	public void setTSR(TransactionSet tsr)
	{
		this.tsr = tsr;
	}

	@Override
  public void setValues()
	{
		// setValues sets no caption until setTSR has been called and the bound object is a
		// CHSC_PO.
		if(tsr != null)
		{
			if (dbo instanceof CHSC_PO)
			{
				CHSC_PO po = (CHSC_PO)dbo;
				BigDecimal bd = tsr.getTotalBuyPrice(po);
				setCaptionDollars(bd);
			}
		}
	}
}
