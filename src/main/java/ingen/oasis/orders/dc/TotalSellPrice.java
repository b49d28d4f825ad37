package ingen.oasis.orders.dc;

import ingen.oasis.swing.dc.Text;

import istad.chs.orders.CHSC_PO;

/**
  This class displays the TotalSellPrice column value.
 */
public class TotalSellPrice extends Text
{

  public TotalSellPrice()
  {
    // Set the justification of the value within the caption.
    setJustifyRight();
  }

  /**Values will be set.*/
  public void setValues()
  {
    // Set the caption within a DollarsControl which is dependent upon the
    // fact that we have a database object...
    if(dbo instanceof CHSC_PO)
    {
      // Shows the PO's total sell price in dollars. For any other object, the caption is not
      // touched.
      CHSC_PO po= (CHSC_PO) dbo;
      setCaptionDollars(po.getTotalSellPrice());
    }
  }

} // Matches  public class TotalSellPrice extends Text
