package ingen.oasis.orders.dc;

import ingen.oasis.swing.dc.Text;

import istad.chs.orders.CHSC_PO;
import istad.print.Styles;

/**
 * Displays the percentage of the overage split distributed.
 */
public class PercentTotalOverage
extends Text{

  /**
   * Constructor
   */
  public PercentTotalOverage() {
    setJustifyRight();
  }

  /**
   * Sets values
   */
  public void setValues(){
    if(dbo instanceof CHSC_PO){
      CHSC_PO po = (CHSC_PO) dbo;
      // Overage split is measured against total sell price, not net price. The caption is
      // unchanged when dbo is not a CHSC_PO.
      setCaption("  " +Styles.getInstance().P2Format(
	  po.getTotalOverageSplit(10), po.getTotalSellPrice()));
    }
  }
}
