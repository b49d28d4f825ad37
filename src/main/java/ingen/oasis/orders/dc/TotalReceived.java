package ingen.oasis.orders.dc;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.swing.dc.Text;

import istad.chs.orders.CHSC_PO;

/**
  Displays the total received for the PO.

 */
public class TotalReceived extends Text
{

  public TotalReceived()
  {
    // Set the justification of the value within the caption.
    setJustifyRight();
  }

  /**Values will be set.*/
  public void setValues()
  {
    // Set the caption within a DollarsControl which is dependent upon the
    // fact that we have a database object...
    if(dbo instanceof CHSC_PO && getControlFactory() != null)
    {
      // Shows the received total as returned, with no zero fallback. The caption is untouched for
      // non-PO objects.
      CHSC_PO po= (CHSC_PO) dbo;
      ITransactionSet ts= (ITransactionSet) getControlFactory().getTS();

      setCaptionDollars(ts.getTotalReceived(po, true));
    }
  }

} // Matches  public class TotalReceived extends Text
