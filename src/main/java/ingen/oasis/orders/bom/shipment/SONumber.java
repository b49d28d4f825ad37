/*
 * Edits a shipment line's manufacturer order number as a text cell. Its drop-down lists the order
 * numbers the transaction set holds for the line's manufacturer. getModelSize fills strSONumbers
 * and getElement reads from it, so the list is fetched again each time its size is asked.
 * setValues(RowShipment) binds the row before setValues() or getValues() use it.
 */
package ingen.oasis.orders.bom.shipment;

import ingen.oasis.orders.bom.TextCellWithDropDown;

import istad.chs.shipments.CHSC_SHIPMENTLINE;

import javax.swing.JMenuItem;

public class SONumber extends TextCellWithDropDown
{     
  RowShipment row;
  /**
   * Cache filled by getModelSize; getElement reads whatever the latest call left here.
   */
  String[] strSONumbers;
  
  public SONumber()
  {
    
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
  
  
  public Object getElement(int index) 
  {
    // An empty or unloaded list yields one default entry, which matches the count of 1 that
    // getModelSize reports for an empty list.
    if(strSONumbers==null || strSONumbers.length==0)
      return "Shipment 1";
    return strSONumbers[index];
  }
  
  public int getModelSize()
  {
    if(row!=null && row.tsr!=null && row.linePO!=null)
    {
      strSONumbers = row.tsr.getTransactionSet().getSONumbers(row.linePO.getManufacturerID());
      // An empty result still counts as 1, so the drop-down offers "Shipment 1". With no bound
      // row, transaction-set row or PO line, the size is 0.
      int count = strSONumbers.length;
      if(count==0)
        ++count;
      return count;
    }
    return 0;
  }
  
  public JMenuItem createMenuItem(Object o, String strFilter)
  {
    String strT = (String)o;
    // Only the filter is upper-cased, so an entry matches only if its own prefix is already upper
    // case: filter "sh" becomes "SH" and does not match "Shipment 1".
    if(strT.startsWith(strFilter.toUpperCase()))
    {
      return new JMenuItem(strT);
    }
    return null;
  }
 
  
  
  
    public void selected(Object o)
    {
      if(o instanceof String)
      {
        String strSONumber = (String)o;
        setText(strSONumber);
      }
    }
    
  
  public void setValues()
  {
    CHSC_SHIPMENTLINE line = row.ship;
    setText(line.getMFGOrder());
  }
  
    public void getValues()
    {  
        CHSC_SHIPMENTLINE line = row.ship;
        line.setMFGOrder(getText());
        row.setValues();
    }
}
