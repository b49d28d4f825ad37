/*
 * Edits the date shown for a shipment line: the scheduled date while the date type is 0 or 1, and
 * the shipped date when it is 2. After setValues(RowShipment) binds the row, setValues shows the
 * date. It also marks the cell when the scheduled date falls outside the customer PO's shipping
 * window. getValues writes the edited date back to the matching field and refreshes the row.
 */
package ingen.oasis.orders.bom.shipment;

import ingen.oasis.orders.bom.DateCell;
import ingen.oasis.orders.bom.Util;

import istad.chs.shipments.CHSC_SHIPMENTLINE;

import java.util.Date;

public class ShippingDate  extends DateCell
{     
  RowShipment row;

  public ShippingDate()
  {
      // A cleared field is allowed and gives a null date, which getValues uses to keep a type 0
      // line at type 0.
      setAllowNull(true);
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
    switch(line.getDateType())
    {
      case 0:
      case 1:
        setValue(line.getScheduleDate());
        break;
      case 2:
        setValue(line.getDateShipped());
        break;
      default:
        break;
    }
    
    // The window check always uses the scheduled date, even when the field is showing the shipped
    // date.
    Date date = line.getScheduleDate();
    // Colour and tooltip are reset first, so a date moved back inside the window loses an earlier
    // warning.
    getField().setBackground(Util.getSameColor());
    getField().setToolTipText(null);
    if(date!=null)
    {
      if(row.getGUIParent().getTransactionSetRow().getTransactionSet().getCustomerPO().getDoNotShipBefore()!=null)
        if(date.before(row.getGUIParent().getTransactionSetRow().getTransactionSet().getCustomerPO().getDoNotShipBefore()))
        {
          getField().setBackground(Util.getErrorColor());
          getField().setToolTipText("Before 'Do Not Ship Before' date");
        } 
      // This check runs after the one above, so when both apply the "Required on site" tooltip is
      // the one that remains.
      if(row.getGUIParent().getTransactionSetRow().getTransactionSet().getCustomerPO().getRequiredOnSite()!=null)
        if(date.after(row.getGUIParent().getTransactionSetRow().getTransactionSet().getCustomerPO().getRequiredOnSite()))
        {
          getField().setBackground(Util.getErrorColor());
          getField().setToolTipText("After 'Required on site' date");
        } 
    }              
    
  }
  
    public void getValues()
    {  
        CHSC_SHIPMENTLINE line = row.ship;
        switch(line.getDateType())
        {
            // A type 0 line becomes type 1 once a date is entered, and stays at 0 while the field
            // is empty.
            case 0:
                if(super.getDateValue()==null)
                    line.setDateType(0);
                else
                    line.setDateType(1);
                line.setScheduleDate(super.getDateValue());
                break;
            case 1:
                line.setScheduleDate(super.getDateValue());
                break;
            case 2:
                line.setDateShipped(super.getDateValue());
                break;
            default:
                break;
        }
        row.setValues();
    }
}
