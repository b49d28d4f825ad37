package ingen.oasis.orders.dc;

import ingen.oasis.orders.TransactionSet;
import ingen.oasis.swing.dc.Text;

import istad.chs.orders.CHSC_PO;
import istad.math.BDMath;
import istad.math.Constants;

import java.math.BigDecimal;

/**
  Displays the vendor invoiced total plus the pick cost, less the vendor credits.

 */
public class TotalVendorInvoiceCreditPickCost extends Text
{
  public TotalVendorInvoiceCreditPickCost()
  {
    // Set the justification of the value within the caption.
    setJustifyRight();
  }

  /**Values will be set.*/
  public void setValues()
  {
    // Set the caption within a DollarsControl which is dependent upon the
    // fact that we have a database object...
    if(getControlFactory() != null && getControlFactory().getTS() instanceof TransactionSet)
    {
      CHSC_PO po= (CHSC_PO) dbo;
      TransactionSet set= (TransactionSet) getControlFactory().getTS();
      // Invoiced plus pick cost minus credited. For example, 1000 + 200 − 150 gives 1050.
      BigDecimal bd= BDMath.add(set.getTotalVendorInvoiced(po), TotalPickCost.getTotalCost(set));
      bd= BDMath.subtract(bd, set.getTotalVendorCredited(po));
      // A null result is shown as zero. Without a TransactionSet, the caption is set to zero as
      // well.
      if(bd==null)
        bd= Constants.bd0;
      setCaptionDollars(bd);
    }
    else
    {
      setCaptionDollars(BigDecimal.ZERO);
    }
  } // End function setValues()

} // Matches  public class TotalVendorInvoiceCreditPickCost extends Text
