package ingen.oasis.orders.dc;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.swing.dc.Text;

import istad.chs.orders.CHSC_PO;
import istad.math.Constants;

import java.math.BigDecimal;

/**
  This class displays the total vendor invoiced.
 */
public class TotalVendorInvoices extends Text
{

  public TotalVendorInvoices()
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
      // Only with a control factory and a PO is the invoiced total read from the transaction set.
      CHSC_PO po= (CHSC_PO) dbo;
      ITransactionSet ts= (ITransactionSet) getControlFactory().getTS();
      BigDecimal bd= ts.getTotalVendorInvoiced(po);
      // A null invoiced total is shown as zero.
      if(bd==null)
        bd= Constants.bd0;
      setCaptionDollars(bd);
    }
    else
    {
      // With no factory or no PO, zero is shown instead of leaving an earlier value.
      setCaptionDollars(BigDecimal.ZERO);
    }
  } // End function setValues()

} // Matches  public class TotalVendorInvoices extends Text
