/*
 * Shows, right-justified, the vendor PO's total margin from the resell transaction set, prefixed
 * with two spaces.
 */
package ingen.oasis.invoices.resell.dc;

import ingen.oasis.invoices.resell.TransactionSet;
import ingen.oasis.swing.dc.Text;

import istad.chs.orders.CHSC_PO;
import istad.print.Styles;
import istad.util.Debug;

import java.math.BigDecimal;

public class TotalEarnings extends Text
{
	public TotalEarnings()
	{
		setJustifyRight();
	}
	@Override
	public void setValues()
	{
		// Other transaction set types leave the caption untouched, and failures are only logged.
		if ( cf.getTS() instanceof TransactionSet )
		{
			try
			{
				BigDecimal bd = null;
				TransactionSet ts = (TransactionSet)cf.getTS();
                CHSC_PO po = ts.getVendorPO();
                bd = ts.getTotalMargin( po );
				setCaption( "  " + Styles.getInstance().CFormat( bd ) );
			}
			catch ( Exception ex ){ Debug.log( ex ); }
		}
	}
}
