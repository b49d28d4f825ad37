/*
 * Shows, right-justified, the vendor PO's open sell amount: its total sell price minus what the
 * customer has been invoiced.
 */
package ingen.oasis.invoices.resell.dc;

import ingen.oasis.invoices.resell.TransactionSet;
import ingen.oasis.swing.dc.Text;

import istad.chs.orders.CHSC_PO;
import istad.math.BDMath;
import istad.print.Styles;
import istad.util.Debug;

import java.math.BigDecimal;

public class OpenSell extends Text
{
	public OpenSell()
	{
		setJustifyRight();
	}
	@Override
	public void setValues()
	{
		if ( cf.getTS() instanceof TransactionSet )
		{
			try
			{
				BigDecimal bd = null;
				TransactionSet ts = (TransactionSet)cf.getTS();
                CHSC_PO po = ts.getVendorPO();
				// Example: sell 500 with 300 invoiced gives 200. Any exception is logged and the
				// caption stays unchanged.
				bd = BDMath.subtract( ts.getOrderTS().getTotalSellPrice( po, true ), ts.getOrderTS().getTotalCustomerInvoiced( po ) );
				setCaption( "  " + Styles.getInstance().CFormat( bd ) );
			}
			catch ( Exception ex ){ Debug.log( ex ); }
		}
	}
}
