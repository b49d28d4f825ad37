/*
 * Shows, right-justified, the sum of freight cost over all vendor invoices in the control
 * factory's transaction set, when the bound object is a PO and that set is a TransactionSet; in
 * any other case it shows zero.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.orders.TransactionSet;
import ingen.oasis.swing.dc.Text;

import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICE;
import istad.math.BDMath;
import istad.math.Constants;

import java.math.BigDecimal;

public class TotalVendorFreight extends Text
{
  public TotalVendorFreight()
  {
    setJustifyRight();
  }

  /**Values will be set.*/
  public void setValues()
  {
    if(getControlFactory() != null && dbo instanceof CHSC_PO && getControlFactory().getTS() instanceof TransactionSet)
    {
      CHSC_PO po= (CHSC_PO) dbo;
      TransactionSet tsRS= (TransactionSet) getControlFactory().getTS();
      // Starts as null, so with no vendor invoices it stays null and is shown as zero below.
      BigDecimal bd= null;
      for(CHSC_INVOICE inv : tsRS.getVendorInvoices())
      {
        bd= BDMath.add(bd, tsRS.getTotalFreightCost(inv));
      }
      if(bd==null)
        bd= Constants.bd0;
      setCaptionDollars(bd);
    }
    else
    {
      setCaptionDollars(BigDecimal.ZERO);
    }
  } // End function setValues()

} // Matches  public class TotalVendorFreight extends Text
