/*
 * Labelled field whose text is Styles.P2Format of a bound CHSC_PO's total earnings and total sell
 * price. Any other bound object leaves the text unchanged.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.swing.dc.LabelLabelField;

import istad.chs.orders.CHSC_PO;
import istad.print.Styles;

public class RateOfEarnings
extends LabelLabelField {

  /**
   * Constructor
   */
  public RateOfEarnings() {
    super();
  }

  /**
   * Sets values
   */
  public void setValues(){
    if(dbo instanceof CHSC_PO){
      CHSC_PO po = (CHSC_PO) dbo;

      field.setText(Styles.getInstance().P2Format(
	  po.getTotalEarnings(10),
	  po.getTotalSellPrice()));
    }
  }

}
