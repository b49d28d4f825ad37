package ingen.oasis.orders.dc;

import ingen.oasis.orders.TransactionSet;
import ingen.oasis.swing.dc.Text;

import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICE;
import istad.math.BDMath;
import istad.math.Constants;

import java.math.BigDecimal;

/**
  This class displays the total restock cost over the vendor invoices.

 */
public class TotalVendorRestock extends Text
{

  public TotalVendorRestock()
  {
    // Set the justification of the value within the caption.
    setJustifyRight();
  }

  /**Values will be set.*/
  public void setValues()
  {
    // Set the caption within a DollarsControl which is dependent upon the
    // fact that we have a database object...
    if(getControlFactory() != null && dbo instanceof CHSC_PO && getControlFactory().getTS() instanceof TransactionSet)
    {
      CHSC_PO po= (CHSC_PO) dbo;
      // Needs a TransactionSet, since getVendorInvoices and getTotalRestockCost are called on that
      // class.
      TransactionSet tsRS= (TransactionSet) getControlFactory().getTS();
      BigDecimal bd= null;
      // Sums restock cost over every vendor invoice in the set. With none, bd stays null and zero
      // is shown.
      for(CHSC_INVOICE inv : tsRS.getVendorInvoices())
      {
        bd= BDMath.add(bd, tsRS.getTotalRestockCost(inv));
      }
      if(bd==null)
        bd= Constants.bd0;
      setCaptionDollars(bd);
    }
    else
    {
      // Zero is shown when there is no factory, the object is not a PO, or the set is not a
      // TransactionSet.
      setCaptionDollars(BigDecimal.ZERO);
    }
  } // End function setValues()

} // Matches  public class TotalVendorRestock extends Text
