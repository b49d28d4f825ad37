/*
 * Shows, right-justified, the vendor PO's total sell price from the order transaction set, with
 * the same flag `OpenSell` uses.
 */
package ingen.oasis.invoices.resell.dc;

import ingen.oasis.invoices.resell.TransactionSet;
import ingen.oasis.swing.dc.Text;

import istad.chs.orders.CHSC_PO;
import istad.print.Styles;
import istad.util.Debug;

import java.math.BigDecimal;

public class TotalSellPrice extends Text
{
	public TotalSellPrice()
	{
		setJustifyRight();
	}
	@Override
	public void setValues()
	{
		// Non-resell sets skip the update, and exceptions are logged without changing the caption.
		if ( cf.getTS() instanceof TransactionSet )
		{
			try
			{
				BigDecimal bd = null;
				TransactionSet ts = (TransactionSet)cf.getTS();
                CHSC_PO po = ts.getVendorPO();
                bd = ts.getOrderTS().getTotalSellPrice( po, true );
				setCaption( "  " + Styles.getInstance().CFormat( bd ) );
			}
			catch ( Exception ex ){ Debug.log( ex ); }
		}
	}
}
