package ingen.oasis.orders.dc;

import ingen.oasis.swing.dc.Text;

import istad.chs.orders.CHSC_PO;

/**
  This DC displays the content of the Earnings field.

 */
public class TotalEarnings extends Text
{

  public TotalEarnings()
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
      // Shows the PO's total earnings in dollars. For any other object, the caption is not
      // touched.
      CHSC_PO po= (CHSC_PO) dbo;
      setCaptionDollars(po.getTotalEarnings());
    }
  } // End function setValues()

} // Matches  public class TotalEarnings extends Text
