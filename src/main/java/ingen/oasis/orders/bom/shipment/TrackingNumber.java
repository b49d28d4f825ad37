/*
 * Edits a shipment line's pro number. Like the carrier cell, it uses the entry to move the line
 * between the scheduled and shipped date types. setValues(RowShipment) binds the row before
 * setValues() or getValues() use it.
 */
package ingen.oasis.orders.bom.shipment;

import ingen.oasis.orders.bom.TextCell;

import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.util.StringExtras;

import java.awt.Dimension;
import java.util.Date;

public class TrackingNumber extends TextCell
{     
  RowShipment row;
  
  TrackingNumber()
  {
    super();
    // Sets the preferred width to 140 pixels.
    setPreferredSize(new Dimension(140,10));
    
  }
  public boolean dropText(String strMFGPartID)
  {
    if(rowGUI!=null)
    {
      return rowGUI.dropText(row,strMFGPartID);
    }
    return false;
  }
  
  public void setValues(RowShipment row)
  {
    getField().setEnabled(true);
    this.row = row;
    rowGUI = row.getGUIParent();
    setValues();
  }
  
  public void setValues()
  {
    CHSC_SHIPMENTLINE line = row.ship;
    setText(line.getProNumber());
  }
  
  public void getValues()
  {  
    CHSC_SHIPMENTLINE line = row.ship;
    switch(line.getDateType())
    {
      case 0:
      case 1:
        // Entering a number on a type 0 or 1 line moves it to type 2 with the schedule date as the
        // ship date. Blank warehouse and SCAC are filled with "N/A", then "Shiped" is fired.
        if(!StringExtras.isBlankNULL(getText()))
        {
          Date scheduleDate = line.getScheduleDate();
          line.setDateType(2);
          line.setDateShipped(scheduleDate);
          line.setProNumber(getText());
          if(StringExtras.isBlankNULL(line.getMFGWHSEID()))
          {
            line.setMFGWHSEID("N/A");
          }
          if(StringExtras.isBlankNULL(line.getSCAC()))
          {
            line.setSCAC("N/A");
          }
          row.tsr.getTransactionSet().fireAction(line,"Shiped");
        }
        break;
      case 2:
        // The line goes back to type 1 only when the number, warehouse and SCAC are all blank, so
        // an "N/A" filled in earlier keeps it at type 2.
        if(StringExtras.isBlankNULL(getText()) && StringExtras.isBlankNULL(line.getMFGWHSEID())
            && StringExtras.isBlankNULL(line.getSCAC()))
        {
          line.setDateType(1);
          row.tsr.getTransactionSet().fireAction(line,"Scheduled");
        }
        break;
      default:
        break;
    }
    
    // Written for every date type, then row.setValues refreshes the row from the line.
    line.setProNumber(getText());
    row.setValues();
  }
}
