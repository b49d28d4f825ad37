/*
 * Edits a shipment line's carrier code (SCAC) as a text cell with a drop-down of carriers. The
 * carrier list is loaded once into a static array that every instance shares. That array feeds the
 * drop-down, the red warning in setValues and the check in shouldError. setValues(RowShipment)
 * binds the row and has to run before setValues() or getValues() do anything. getValues writes the
 * code back and can move the line between the scheduled and shipped date types.
 */
package ingen.oasis.orders.bom.shipment;

import ingen.oasis.orders.bom.TextCellWithDropDown;

import istad.chs.CHSC_PREFERENCES;
import istad.chs.DBLogin;
import istad.chs.shipments.CHSC_CARRIER;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.swing.GUI;
import istad.util.Debug;
import istad.util.StringExtras;

import java.awt.Color;
import java.sql.SQLException;
import java.util.Date;

import javax.swing.JMenuItem;

public class SCAC extends TextCellWithDropDown
{         
  /**
   * Row being edited; it is null until setValues(RowShipment) binds it, and the methods that test
   * it do nothing before then.
   */
  RowShipment row;
    static final Color colorWarn = new Color(200,0,0);
    
    public boolean dropText(String strMFGPartID)
    {
        if(rowGUI!=null)
            return rowGUI.dropText(row,strMFGPartID);
        return false;
    }
  
  public void setValues(RowShipment row)
  {
    getField().setEnabled(true);
    this.row = row;
    rowGUI = row.getGUIParent();
    setValues();
  }
  
  /**
   * Shared by all instances and loaded lazily by init. It stays null if loading fails; the other
   * methods then treat it as an empty list, or as "accept any code".
   */
  static CHSC_CARRIER[] carriers = null;
    /**
     * Loads the carriers on the first call and commits the connection afterwards. A SQLException
     * is logged here, so carriers stays null and the next call tries again. The cursor reset runs
     * whenever the list was null on entry.
     */
    void init() throws SQLException
    {
        if(carriers==null)
        {
            try {
                if(carriers==null)
                {
                    carriers = CHSC_CARRIER.getAll(DBLogin.getAnyConnection());
                    DBLogin.getAnyConnection().commit();
                }
            } catch (SQLException ex) {
                Debug.log(ex);
            }
            GUI.setDefaultCursors(this);
        }      
    }
    
    public Object getElement(int index) 
    {
        try {
            init();
            return carriers[index];
        } catch (SQLException ex) {
            Debug.log(ex);
            return null;
        }
    }
    
    public int getModelSize()
    { 
        try {
            init();
            // Reports 0 when the list could not be loaded, so the drop-down offers nothing.
            return carriers==null ? 0 : carriers.length;
        } catch (SQLException ex) {
            Debug.log(ex);
            return 0;
        }
    }      
    
    public JMenuItem createMenuItem(Object o, String strFilter)
    {
        CHSC_CARRIER carrier = (CHSC_CARRIER)o;
        // Case-insensitive prefix match on the description: filter "ab" keeps a carrier whose
        // description starts with "Ab". The item shows the description, while selected() puts the
        // carrier's code into the field.
        if(carrier.getDescription().toUpperCase().startsWith(strFilter.toUpperCase()))
        {
            return new JMenuItem(carrier.getDescription());
        }
        return null;
    }
     
    public void selected(Object o)
    {
        CHSC_CARRIER carrier = (CHSC_CARRIER)o;
        setText(carrier.getCode());
    }
    
    
  public void setValues()
  {
    if(row!=null)
    {
      CHSC_SHIPMENTLINE line = row.ship;
      setText(line.getSCAC());
      // An unknown code stays in the field but is shown in red with a tooltip instead of being
      // cleared.
      if(isValidSCAC(getText()))
      {
        getField().setForeground(Color.BLACK);
        getField().setToolTipText(null);
      }
      else
      {
        getField().setForeground(colorWarn);
        getField().setToolTipText("Carrier code is unknown");
      }
    }
  }

    /**
     * Trims and upper-cases the input, then compares it exactly with each carrier's SCAC, so "
     * abcd " is looked up as "ABCD". If the list could not be loaded, every code counts as valid,
     * so rows are not flagged red when loading fails.
     */
    public boolean isValidSCAC(String strSCAC)
    {
      boolean bFound = false;
      // loads the carrier list if needed
      getModelSize();
      if(carriers!=null)
      {
          strSCAC = strSCAC.trim().toUpperCase();
          for(CHSC_CARRIER carrier : carriers)
          {
              if(carrier.getSCAC().equals(strSCAC))
              {
                  bFound = true;
                  break;
              }
          }
      }
      else
      {
          bFound = true;
      }
      return bFound;        
    }
    /**
     * Returns true when the typed code may be stored. When it may not, the field is reset to the
     * line's stored SCAC, so the rejected text is discarded.
     */
    boolean shouldError()
    {
        boolean bFound = false;
        String str = getText();
        // A blank entry is always accepted. Otherwise an unset preference defaults to "Y", and
        // then any text is accepted; with any other value the text must be a known carrier.
        if(StringExtras.isBlankNULL(str))
            bFound = true;
        else if(CHSC_PREFERENCES.getPreference("ALLOWINVALIDSHIPDATA","Y").equals("Y"))
            bFound = true;
        else
            bFound = isValidSCAC(str);
        if(!bFound)
            super.setText(row.ship.getSCAC());
        return bFound;
    }
    public void getValues()
    {  
        // Nothing is written unless a row is bound and the code passes shouldError, which has
        // already restored the old text on rejection.
        if(row!=null && shouldError())
        {
        CHSC_SHIPMENTLINE line = row.ship;
        
        // Entering a code on a type 0 or 1 line moves it to type 2: the schedule date is copied as
        // the ship date, a blank warehouse becomes "N/A" and "Shiped" is fired. Clearing the code
        // on a type 2 line whose warehouse is also blank moves it back to type 1 and fires
        // "Scheduled".
        switch(line.getDateType())
        {
          case 0:
          case 1:
            if(!StringExtras.isBlankNULL(getText()))
            {
              java.util.Date scheduleDate = line.getScheduleDate();
              line.setDateType(2);
              line.setDateShipped(scheduleDate);
              line.setSCAC(getText());
              if(StringExtras.isBlankNULL(line.getMFGWHSEID()))
              {
                line.setMFGWHSEID("N/A");
              }              
              row.tsr.getTransactionSet().fireAction(line,"Shiped");
            }
            break;
          case 2:
            if(StringExtras.isBlankNULL(getText()) && StringExtras.isBlankNULL(line.getMFGWHSEID()))
            {
              line.setDateType(1);
              row.tsr.getTransactionSet().fireAction(line,"Scheduled");
            }
            break;
          default:
            break;
        }
        
        // Stored for every date type, including unknown ones, before the row is refreshed from the
        // line.
        line.setSCAC(getText());
        row.setValues();
        }
    }
}
