/*
 * Edits a shipment line's transit time as a number cell, showing the stored value and writing back
 * only positive entries.
 */
package ingen.oasis.orders.bom.shipment;

import ingen.oasis.orders.bom.NumberCell;

import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.math.Intenger;

public class ShippingTransitTime extends NumberCell
{     
  RowShipment row;
  public ShippingTransitTime()
  {
  }
  
  public void setValues(RowShipment row)
  {
    getField().setEnabled(true);
    this.row = row;
    rowGUI = row.getGUIParent();
    setValues();
  }
  
  public int getIntValue()
  {
    return Intenger.parse(getText());
  }

  public void setValues()
  {
    if(row!=null)
    {
      CHSC_SHIPMENTLINE line = row.ship;
      setText(""+line.getTransitTime());
    }
  }
  
  public void getValues()
  {  
    if(row!=null)
    {
      CHSC_SHIPMENTLINE line = row.ship;
      
      // Values of 0 or less are not stored, so typing 0 leaves the line's previous transit time in
      // place.
      int i = Intenger.parse(getText());
      if(i>0)
      {
        line.setTransitTime(i);
      }
      row.setValues();
    }
  }
}
