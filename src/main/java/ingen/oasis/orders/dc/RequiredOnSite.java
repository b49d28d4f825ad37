/*
 * Nullable date field for the RequiredOnSite column. It turns red and shows a tooltip when its
 * date falls before the customer PO's do-not-ship-before date. The check reruns after values load
 * and when focus leaves.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.orders.bom.Util;
import ingen.oasis.swing.dc.LabeledDateField;

import istad.chs.orders.CHSC_PO;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.util.Date;

public class RequiredOnSite
    extends LabeledDateField {

  public RequiredOnSite() {
    setup("Required On Site", "RequiredOnSite");
    setAllowNull(true);
  }

  @Override
protected void this_focusLost(FocusEvent e) {
    super.this_focusLost(e);
    checkColors();
}

@Override
public void setValues() {
    super.setValues();
    checkColors();
}

/**
 * Compares the date against CHSC_PO.getDoNotShipBefore()
 * and colors the field red if DNSB is after the date.
 */
void checkColors(){
  Date date = getDateValue();
  // Resets the colour and tooltip first, so a date the user has corrected clears any earlier
  // warning.
  getField().setBackground(Util.getSameColor());
  getField().setToolTipText(null);

  if(date != null && getControlFactory().getTS() instanceof ITransactionSet){
    ITransactionSet ts = (ITransactionSet)getControlFactory().getTS();
    CHSC_PO po = ts.getCustomerPO();
    // before() is strict, so a date equal to the do-not-ship-before date is not flagged.
    if(po.getDoNotShipBefore() != null && date.before(po.getDoNotShipBefore())){
      getField().setBackground(Color.red);
      getField().setToolTipText("Before 'Do Not Ship Before' date");
    }
  }
}
}
