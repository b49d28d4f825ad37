package ingen.oasis.orders.dc;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.swing.dc.Text;

import istad.chs.inventory.CHSC_WHSE_PICK;
import istad.chs.inventory.CHSC_WHSE_PICKLINE;
import istad.math.BDMath;

import java.math.BigDecimal;

/**
  This class displays the total warehouse pick cost (BuyPrice*Fulfilled)
  associated with the customer PO.

*/
public class TotalPickCost extends Text
{

  public TotalPickCost()
  {
    // Set the justification of the value within the caption.
    setJustifyRight();
  }

  /**Values will be set.*/
  public void setValues()
  {
    // Set the caption within a DollarsControl which is dependent upon the
    // fact that we have a database object...
    if(getControlFactory() != null && getControlFactory().getTS() instanceof TransactionSet)
    {
      // Unlike the other totals, this ignores dbo and needs only a TransactionSet. A null total is
      // passed on as is.
      BigDecimal bd= null;
      TransactionSet set= (TransactionSet) getControlFactory().getTS();
      bd= getTotalCost(set);
      setCaptionDollars(bd);
    }
  } // End function setValues()

  /**
   * Sums the cost of every warehouse pick for the set's customer PO. Returns null when there are
   * no picks.
   */
  public static BigDecimal getTotalCost(TransactionSet set)
  {
    BigDecimal bd= null;
    for(CHSC_WHSE_PICK pick : set.getPicks(set.getCustomerPO()))
    {
      bd= BDMath.add(bd, getCost(set, pick));
    }
    return bd;
  } // End function getTotalCost(TransactionSet set)

  /**This returns the original BuyPrice*Fulfilled for a single WhSePick*/
  public static BigDecimal getCost(TransactionSet set, CHSC_WHSE_PICK pick)
  {
    BigDecimal bd= null;
    for(int nIndex= 0; nIndex<pick.getRowCount(); nIndex++)
    {
      CHSC_WHSE_PICKLINE line= pick.getLine(nIndex);
      // Pick lines whose parent line has no row in the set add nothing.
      ITransactionSetRow row= set.getRowForLineUID(line.getParentLineUID());
      if(row != null)
      {
        BigDecimal bdUnit= row.getBuyPrice();
        bd= BDMath.add(bd, mul(line.getFulfilledCount(), bdUnit));
      }
    }
    return bd;
  } // End function getCost(TransactionSet set, CHSC_WHSE_PICK pick)

  /**
   * Returns null rather than zero for a null price or a zero quantity. For example, 3 × 12.50
   * gives 37.50.
   */
  static BigDecimal mul(int nQuantity, BigDecimal bd)
  {
    BigDecimal bdRC= null;
    if(bd != null && nQuantity!=0)
      bdRC= bd.multiply(new BigDecimal(nQuantity));
    return bdRC;
  } // End function mul(int nQuantity, BigDecimal bd)

} // Matches  public class TotalPickCost extends Text
