package ingen.oasis.orders.dc;

import ingen.oasis.swing.dc.Text;

import istad.chs.orders.CHSC_PO;

/**
 * Right-aligned dollar total of the PO's overage. Non-PO objects leave the caption unchanged.
 */
public class TotalOverage extends Text
{
  public TotalOverage()
  {
    setJustifyRight();
  }

  /**Values will be set.*/
  public void setValues()
  {
    if(dbo instanceof CHSC_PO)
    {
      CHSC_PO po= (CHSC_PO) dbo;
      setCaptionDollars(po.getTotalOverage());
    }
  } // End function setValues()

} // Matches  public class TotalOverage extends Text
