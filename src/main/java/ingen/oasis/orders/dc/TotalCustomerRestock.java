package ingen.oasis.orders.dc;

import ingen.oasis.orders.TransactionSet;
import ingen.oasis.swing.dc.Text;

import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICE;
import istad.math.BDMath;
import istad.math.Constants;

import java.math.BigDecimal;

/**
<b>TotalCustomerRestock</b>

This class displays the total restock sell price over the customer invoices.
 */
public class TotalCustomerRestock extends Text
{

  public TotalCustomerRestock()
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
      // Needs the factory's transaction set to be a TransactionSet, since getCustomerInvoices is
      // called on that class.
      CHSC_PO po= (CHSC_PO) dbo;
      TransactionSet tsRS= (TransactionSet) getControlFactory().getTS();
      BigDecimal bd= null;
      // Sums over every customer invoice in the set. With no invoices, bd stays null and zero is
      // shown.
      for(CHSC_INVOICE inv : tsRS.getCustomerInvoices())
      {
        bd= BDMath.add(bd, tsRS.getTotalRestockSellPrice(inv));
      }
      if(bd==null)
        bd= Constants.bd0;
      setCaptionDollars(bd);
    }
  } // End function setValues()

} // Matches  public class TotalCustomerRestock extends Text
