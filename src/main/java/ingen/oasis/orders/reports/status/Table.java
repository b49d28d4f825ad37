/*
 * Presents a list of Item rows as a read-only Swing TableModel with 34 fixed columns. Each COL_
 * constant is a column index, and getColumnName, getColumnClass and getValueAt each switch on that
 * index to give the header text, a column class and the row's value, while getRowCount reads the
 * list size. No cell is editable and writes are discarded. Listeners are never stored, so the
 * model itself sends no change events when the list changes.
 */
package ingen.oasis.orders.reports.status;

import istad.swing.jtable.DateEditor;
import istad.swing.jtable.NumberEditor;
import istad.swing.jtable.TextEditor;

import java.util.ArrayList;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class Table implements TableModel
  {
   /**
    * Backing rows, one Item per table row in list order; the constructor replaces this initial
    * empty list with the caller's list.
    */
   ArrayList<Item> al=new ArrayList<Item>();

   /**
    * Stores the caller's list reference itself, so later additions or removals by the caller
    * change the rows reported without any event announcing them; a null list makes getRowCount and
    * getValueAt throw NullPointerException.
    */
   public Table(ArrayList<Item> al)
     {
      this.al=al;
     }


   /**
    * Reads the list size on each call, so it follows the shared list as it stands at that moment.
    */
   public int getRowCount()
     {
      return al.size();
     }

   /**
    * Column indices run 0 through 33 with no gaps; each must have a matching case in
    * getColumnName, getColumnClass and getValueAt, or that column shows a null header, class or
    * value. Adding a column means a new constant here, a larger COLS and a case in all three
    * switches.
    */
   public final static int COL_FixtureType=0;
   public final static int COL_CustomerPO=1;
   public final static int COL_SONumber=2;
   public final static int COL_MFGWarehouse=3;
   public final static int COL_CustomerName=4;
   public final static int COL_ManufacturerID=5;
   public final static int COL_ManufacturerName=6;
   public final static int COL_Quantity=7;
   public final static int COL_EntryDate=8;
   public final static int COL_HoldQuantity=9;
   public final static int COL_ReleaseQuantity=10;
   public final static int COL_ReleasedDate=11;
   public final static int COL_EstimatedShip=12;
   public final static int COL_ScheduledQuantity=13;
   public final static int COL_ScheduledDate=14;
   public final static int COL_ShippedQuantity=15;
   public final static int COL_ShippedDate=16;
   public final static int COL_CatalogNumber=17;
   public final static int COL_FactoryItem=18;
   public final static int COL_CarrierCode=19;
   public final static int COL_CarrierName=20;
   public final static int COL_TrackingNumber=21;
   public final static int COL_TrackingURL=22;
   public final static int COL_OurWarehouse=23;
   public final static int COL_TrackingOutbound=24;
   public final static int COL_AddressCode=25;
   public final static int COL_ExpectedOnSite=26;
   public final static int COL_Description=27;
   public final static int COL_Notes=28;
   public final static int COL_CompoundCatalogNumber=29;
   public final static int COL_MFGWHSEID=30;
   public final static int COL_RELEASE_STATUS=31;
   public final static int COL_SHIP_CODE=32;
   public final static int COL_CURRENT_SHIP_DATE=33;

   /**
    * Must be one more than the highest COL_ index; a JTable asks for columns 0 to COLS-1, so a
    * larger value yields trailing columns with null name and value, and a smaller one hides the
    * last columns.
    */
   public final static int COLS=34;


   public int getColumnCount()
     {
      return COLS;
     }

  /**
   * Header text is chosen independently of the constant names, e.g. COL_CarrierCode is headed
   * "SCAC" and COL_AddressCode "ShipToAddress", so finding a column by its header needs this
   * mapping rather than the constant name.
   */
  public String getColumnName(int nCol)
    {
     // Stays null for any index outside 0 to 33, since the switch has no default.
     String str=null;


   switch (nCol)
     {
      case COL_FixtureType:
        str="Type";
        break;

      case COL_CustomerPO:
        str="PONumber";
        break;

      case COL_SONumber:
        str="SO#";
        break;

      case COL_MFGWarehouse:
        str="MFGWarehouse";
        break;

      case COL_CustomerName:
        str="Customer";
        break;

      case COL_ManufacturerID:
        str="ManufacturerID";
        break;

      case COL_ManufacturerName:
        str="ManufacturerName";
        break;

      case COL_Quantity:
        str="Quantity";
        break;

      case COL_EntryDate:
        str="EntryDate";
        break;

      case COL_HoldQuantity:
        str="Hold";
        break;

      case COL_ReleaseQuantity:
        str="Release";
        break;

      case COL_ReleasedDate:
        str="ReleaseDate";
        break;

      case COL_EstimatedShip:
        str="EstimatedShipDate";
        break;

      case COL_ScheduledQuantity:
        str="Scheduled";
        break;

      case COL_ScheduledDate:
        str="ScheduledDate";
        break;

      case COL_ShippedQuantity:
        str="Shipped";
        break;

      case COL_ShippedDate:
        str="ShipDate";
        break;

      case COL_CatalogNumber:
        str="CatalogNumber";
        break;

      case COL_FactoryItem:
        str="FactoryItem";
        break;

      case COL_CarrierCode:
        str="SCAC";
        break;

      case COL_CarrierName:
        str="CarrierName";
        break;

      case COL_TrackingNumber:
        str="TrackingNumber";
        break;

      case COL_TrackingURL:
        str="TrackingURL";
        break;


      case COL_OurWarehouse:
        str="OurWarehouse";
        break;

      case COL_TrackingOutbound:
        str="OutboundTracking";
        break;

      case COL_AddressCode:
        str="ShipToAddress";
        break;

      case COL_ExpectedOnSite:
        str="ExpectedOnSite";
        break;

      case COL_Description:
        str="Description";
        break;

      case COL_Notes:
        str="Notes";
        break;

      case COL_CompoundCatalogNumber:
        str="CompoundCatalogNumber";
        break;

      case COL_MFGWHSEID:
        str="MFGWarehouseID";
        break;

      case COL_RELEASE_STATUS:
        str="ReleaseStatus";
        break;

      case COL_SHIP_CODE:
        str="ShipCode";
        break;

      case COL_CURRENT_SHIP_DATE:
        str="CurrentShipDate";
        break;

      }

   return str;
  }

  /**
   * Returns an editor class from the istad jtable package rather than the class of the cell
   * values: NumberEditor for the five quantity columns, DateEditor for the seven date columns and
   * TextEditor for the rest. A JTable looks up its default renderers and editors by the class
   * returned here.
   */
  public Class<?> getColumnClass(int nCol)
    {
      // Raw Class, left null for an index outside 0 to 33.
      Class c=null;

      switch (nCol)
        {
         case COL_FixtureType:
           c = istad.swing.jtable.TextEditor.class;
           break;

         case COL_CustomerPO:
           c = istad.swing.jtable.TextEditor.class;
           break;

         case COL_SONumber:
           c = istad.swing.jtable.TextEditor.class;
           break;

         case COL_MFGWarehouse:
           c = istad.swing.jtable.TextEditor.class;
           break;

         case COL_CustomerName:
           c = istad.swing.jtable.TextEditor.class;
           break;

         case COL_ManufacturerID:
           c = istad.swing.jtable.TextEditor.class;
           break;

         case COL_ManufacturerName:
           c = istad.swing.jtable.TextEditor.class;
           break;

         case COL_Quantity:
           c = istad.swing.jtable.NumberEditor.class;
           break;

         case COL_EntryDate:
           c = istad.swing.jtable.DateEditor.class;
           break;

         case COL_HoldQuantity:
           c = istad.swing.jtable.NumberEditor.class;
           break;

         case COL_ReleaseQuantity:
           c = istad.swing.jtable.NumberEditor.class;
           break;

         case COL_ReleasedDate:
           c = istad.swing.jtable.DateEditor.class;
           break;

         case COL_EstimatedShip:
           c = istad.swing.jtable.DateEditor.class;
           break;

         case COL_ScheduledQuantity:
           c = istad.swing.jtable.NumberEditor.class;
           break;

         case COL_ScheduledDate:
           c = istad.swing.jtable.DateEditor.class;
           break;

         case COL_ShippedQuantity:
           c = istad.swing.jtable.NumberEditor.class;
           break;

         case COL_ShippedDate:
           c = istad.swing.jtable.DateEditor.class;
           break;

         case COL_CatalogNumber:
           c = istad.swing.jtable.TextEditor.class;
           break;

         case COL_FactoryItem:
           c = istad.swing.jtable.TextEditor.class;
           break;

         case COL_CarrierCode:
           c = istad.swing.jtable.TextEditor.class;
           break;

         case COL_CarrierName:
           c = istad.swing.jtable.TextEditor.class;
           break;

         case COL_TrackingNumber:
           c = istad.swing.jtable.TextEditor.class;
           break;

         case COL_TrackingURL:
           c = istad.swing.jtable.TextEditor.class;
           break;

        case COL_OurWarehouse:
          c = istad.swing.jtable.TextEditor.class;
          break;

        case COL_TrackingOutbound:
          c = istad.swing.jtable.TextEditor.class;
          break;

        case COL_AddressCode:
          c = istad.swing.jtable.TextEditor.class;
          break;

        case COL_ExpectedOnSite:
          c = istad.swing.jtable.DateEditor.class;
          break;

        case COL_Description:
          c = istad.swing.jtable.TextEditor.class;
          break;

        case COL_Notes:
          c = istad.swing.jtable.TextEditor.class;
          break;

        case COL_CompoundCatalogNumber:
          c=istad.swing.jtable.TextEditor.class;
          break;

        case COL_MFGWHSEID:
          c=istad.swing.jtable.TextEditor.class;
          break;


        case COL_RELEASE_STATUS:
          c=istad.swing.jtable.TextEditor.class;
          break;

        case COL_SHIP_CODE:
          c=istad.swing.jtable.TextEditor.class;
          break;

        case COL_CURRENT_SHIP_DATE:
          c=istad.swing.jtable.DateEditor.class;
          break;


        }

      return c;
    }

   /**
    * Every cell is read-only regardless of row or column, which is why setValueAt can be empty.
    */
   public boolean isCellEditable(int nRow,int nCol)
     {
      boolean bEditable=false;

      return bEditable;
     }

   /**
    * Fetches the Item for the row before looking at the column, so a row index outside 0 to size-1
    * throws IndexOutOfBoundsException even when the column is unknown; an unknown column then
    * returns null. Values come straight from the Item getters without conversion, so their types
    * are whatever Item returns.
    */
   public Object getValueAt(int nRow,int nCol)
     {
      Object o=null;

      Item row=al.get(nRow);

      switch (nCol)
        {
         case COL_FixtureType:
           o = row.getFixtureType();
           break;

         case COL_CustomerPO:
           o = row.getCustomerPONumber();
           break;

         case COL_SONumber:
           o = row.getSONumber();
           break;

          case COL_MFGWarehouse:
            o = row.getMFGWarehouse();
            break;

          case COL_CustomerName:
            o = row.getCustomerName();
            break;

          case COL_ManufacturerID:
            o = row.getManufacturerID();
            break;

          case COL_ManufacturerName:
            o = row.getManufacturerName();
            break;

          case COL_Quantity:
            o = row.getQuantity();
            break;

          case COL_EntryDate:
            o = row.getEntryDate();
            break;

          case COL_HoldQuantity:
            o = row.getHoldQuantity();
            break;

          case COL_ReleaseQuantity:
            o = row.getReleaseQuantity();
            break;

          case COL_ReleasedDate:
            o = row.getReleaseDate();
            break;

          case COL_EstimatedShip:
            o = row.getEstimatedShip();
            break;

          case COL_ScheduledQuantity:
            o = row.getScheduledQuantity();
            break;

          case COL_ScheduledDate:
            o = row.getScheduledDate();
            break;

          case COL_ShippedQuantity:
            o = row.getShippedQuantity();
            break;

          case COL_ShippedDate:
            o = row.getShippedDate();
            break;

         case COL_CatalogNumber:
           o = row.getCatalogNumber();
           break;

         case COL_FactoryItem:
           o = row.getFactoryItem();
           break;

         case COL_CarrierCode:
           o = row.getCarrierCode();
           break;

         case COL_CarrierName:
           o = row.getCarrierName();
           break;

         case COL_TrackingNumber:
           // The getter name differs from the column name here: the tracking number column reads
           // getTracking.
           o = row.getTracking();
           break;


         case COL_TrackingURL:
           o = row.getTrackingURL();
           break;

         case COL_OurWarehouse:
           o = row.getOurWarehouse();
           break;

         case COL_TrackingOutbound:
           o = row.getTrackingOutbound();
           break;

         case COL_AddressCode:
           o = row.getAddressCode();
           break;

         case COL_ExpectedOnSite:
           // ExpectedOnSite is filled from getExpectedDate, not from a getter of the same name.
           o = row.getExpectedDate();
           break;

         case COL_Description:
           o = row.getDescription();
           break;

         case COL_Notes:
           o=row.getNotes();
           break;

         case COL_CompoundCatalogNumber:
           o=row.getCompoundCatalogNumber();
           break;

         case COL_MFGWHSEID:
           o=row.getMFGWHSEID();
           break;

         case COL_RELEASE_STATUS:
           o=row.getReleaseStatus();
           break;

         case COL_SHIP_CODE:
           o=row.getShipCode();
           break;

         case COL_CURRENT_SHIP_DATE:
           o=row.getCurrentShipDate();
           break;

        }

      return o;
     }

   /**
    * Ignores the value: with isCellEditable always false, a JTable does not start an edit that
    * would end here.
    */
   public void setValueAt(Object aValue,int nRow,int nCol)
     {
     }


   /**
    * The listener is not kept, so a JTable showing this model is never told of row changes by the
    * model itself.
    */
   public void addTableModelListener(TableModelListener tml)
     {
     }

   /**
    * Nothing to remove, since addTableModelListener keeps no listeners.
    */
   public void removeTableModelListener(TableModelListener tml)
     {
     }

  }
