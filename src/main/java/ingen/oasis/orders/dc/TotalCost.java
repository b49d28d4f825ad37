package ingen.oasis.orders.dc;

import ingen.oasis.swing.dc.Text;

import istad.chs.orders.CHSC_PO;
import istad.chs.specialization.Specialization;

/**
  This class displays the TotalBuyPrice column value.
 */
public class TotalCost extends Text
{

  public TotalCost()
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
      // Shows the PO's total buy price in dollars. For any object that is not a PO, the caption is
      // left untouched.
      CHSC_PO po= (CHSC_PO) dbo;
      // Is this a manufacturer application?
      if(Specialization.getApplication().isManufacturer())
        setCaptionDollars(po.getTotalBuyPrice());
      else
        setCaptionDollars(po.getTotalBuyPrice());

    }
  }

} // Matches  public class TotalCost extends Text
