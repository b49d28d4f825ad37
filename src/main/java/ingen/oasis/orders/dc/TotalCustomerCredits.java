package ingen.oasis.orders.dc;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.swing.dc.Text;

import istad.chs.orders.CHSC_PO;
import istad.math.Constants;

import java.math.BigDecimal;

/**
  This class displays the total credits for our customer.

 */
public class TotalCustomerCredits extends Text
{
  public TotalCustomerCredits()
  {
    // Set the justification of the value within the caption.
    setJustifyRight();
  }

  /**Values will be set.*/
  public void setValues()
  {
    // Set the caption within a DollarsControl which is dependent upon the
    // fact that we have a database object...
    if(getControlFactory() != null && dbo instanceof CHSC_PO)
    {
      // Runs only with a control factory and a PO. Otherwise nothing is set and the caption keeps
      // its value.
      CHSC_PO po= (CHSC_PO) dbo;
      ITransactionSet ts= (ITransactionSet) getControlFactory().getTS();
      BigDecimal bd= ts.getTotalCustomerCredited(po);
      // A null credited total is shown as zero.
      if(bd==null)
        bd= Constants.bd0;
      setCaptionDollars(bd);
    }
  } // End function setValues()

} // Matches  public class TotalCustomerCredits extends Text
