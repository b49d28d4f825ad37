/*
 * Shows who last updated a shipment and when, as a small label. A mouse click re-reads the text,
 * selects the owning row and scrolls the label into view. bind must come before setValues, which
 * reads the bound row without a null check.
 */
package ingen.oasis.orders.bom.shipment;

import ingen.oasis.swing.bom.RowLayoutColumn;

import istad.print.Styles;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

public class UpdatedBy extends JLabel
{                     
  static final Styles styles = Styles.getInstance();
  /**
   * One plain 9-point font shared by every instance.
   */
  static Font font = new Font("Dialog", Font.PLAIN, 9);
  
  RowShipment row;
  public UpdatedBy()
  {
    super();
    addMouseListener(new MouseAdapter() 
    {
      public void mouseClicked(MouseEvent evt) 
      {
        // Passing null makes this_focusGained act as it would for a permanent focus change.
        this_focusGained(null);
        hit();
      }
    });
    setFont(font);
  }
  public void adjust(RowLayoutColumn rlc)
  {
    // Keeps the natural height but takes the width from the layout column.
    Dimension d = getPreferredSize();
    d = new Dimension(rlc.getWidth(), (int)d.getHeight());
    setPreferredSize(d);
  }
  
  void this_focusGained(FocusEvent e) 
  {
    // Acts on a null event, or on a permanent focus change that has an opposite component.
    // Temporary changes and changes with no opposite component are ignored.
    if ((e == null) || !(e.isTemporary() || e.getOppositeComponent() == null)) 
    {
      setValues();
      if(row!=null)
      {
        row.getTable().clearSelection();
        row.getGUIParent().setSelected(true, null);
        row.getTable().scrollRectToVisible(getBounds());
      }
    }
  }
  
  
  public void bind(RowShipment row)
  {
    this.row = row;
    setValues();
  }
  public void setValues()
  {
    setText(row.getShipment().getUpdateUserID()+" "+styles.DFormat(row.getShipment().getUpdateDate()));
  }
  
  /**
   * Nothing is written back; the label only displays values.
   */
  public void getValues()
  {
  }
  public void hit()
  {
    setValues();
  }
  
}
