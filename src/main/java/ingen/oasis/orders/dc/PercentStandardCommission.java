/*
 * Right-aligned text whose caption, when bound to a CHSC_PO, is Styles.P2Format of the PO's total
 * commission and total net price, after two leading spaces.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.swing.dc.Text;

import istad.chs.orders.CHSC_PO;
import istad.print.Styles;

public class PercentStandardCommission 
	extends Text{

public PercentStandardCommission() {
	setJustifyRight();
  }
  /**
   * Sets values
   */
  public void setValues(){
    if(dbo instanceof CHSC_PO){
      CHSC_PO po = (CHSC_PO) dbo;
      setCaption("  " +	Styles.getInstance().P2Format(
										po.getTotalCommission(10), po.getTotalNetPrice()));
    }
  }

}
