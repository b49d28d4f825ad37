/*
 * Drives the manufacturer dropdown column of an order grid: it shows and edits the row's
 * manufacturer display ID, colours part rows whose manufacturer ID differs from the old one, and
 * builds the dropdown list from the manufacturers factory. Rows of the resell TransactionSetRow
 * type list resell manufacturers, while other rows list the child manufacturers of the customer
 * PO's manufacturer. A changed edit calls testShowNewOrderMessage, which may pop up that
 * manufacturer's order entry notes and records IDs in a set kept by this column instance across
 * rows.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.Util;
import ingen.oasis.orders.resell.TransactionSetRow;

import istad.chs.quotes.QuoteLineMenuItem;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.sql.DBObject;
import istad.swing.Message;
import istad.util.Debug;
import istad.util.StringExtras;

import java.awt.Color;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JMenuItem;

public class Manufacturer extends OrderColumnBase {
  /**
   * IDs whose notes count as already shown; null until the first edit that leaves a non-blank
   * manufacturer ID, and never reset afterward, so the notes logic below runs only on that first
   * such call.
   */
  HashSet<String>       hManufacturers = null;

  public String getName() {
    return "MFG";
  }

  public int getType() {
    return TYPE_DROPDOWN;
  }

  public String getValue(BOM_data data, ITransactionSetRow row, DBObject dbo) {
    String displayId = row.getManufacturerDisplayID();
    // The context is committed after the read; a failed commit is only logged and the display ID
    // is still returned.
    try {
      row.getContext().commit();
    }
    catch (Exception ex) {
      Debug.log(ex);
    }
    return displayId;
  }

  public void setValue(BOM_data data, ITransactionSetRow row, DBObject dbo,
      String strNew) {
    String strOld = row.getManufacturerDisplayID();
    // An unchanged value skips both the update and the notes popup.
    if (!StringExtras.isEqualNULL(strOld, strNew)) {
      row.setManufacturerDisplayID(strNew);
      testShowNewOrderMessage(data, row);
    }
  }

  void testShowNewOrderMessage(BOM_data data, ITransactionSetRow row) {
    String strManufacturerID = row.getManufacturerID();
    // if we dont have a hashset then we're new to this order
    if (!StringExtras.isBlankNULL(strManufacturerID) && hManufacturers == null) {
      hManufacturers = new HashSet<String>();
      // add the master manufacturer in our hashset because its popup will have
      // shown
      hManufacturers.add(row.getTransactionSet().getCustomerPO().getManufacturerID());
      // Example: if the row now uses the PO's own manufacturer it is already in the set and no
      // dialog appears; any other ID is looked up and its notes shown when non-blank.
      if (!hManufacturers.contains(strManufacturerID)) {
        try {
          CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(row.getTransactionSet().getContext(),
              strManufacturerID);
          if (mfg != null && !StringExtras.isBlankNULL(mfg.getOrderEntryNotes())) {
            Message.msg(data.getComponent(), "Order entry notes for "
                + mfg.getManufacturerName(), mfg.getOrderEntryNotes());
          }
          // The ID is recorded even when it had no notes, but not when the lookup threw.
          hManufacturers.add(strManufacturerID);
        }
        catch (Exception ex) {
          Debug.log(ex);
        }
      }
    }
  }

  public Color getBackground(ITransactionSetRow row, DBObject dbo) {
    Color color = null;
    if (row.isPart()) {
      color = Util.isDifferentColor(row, row.getManufacturerID(),
          row.getManufacturerIDOld());
    }
    return color;
  }

  public String getTooltip(ITransactionSetRow row, DBObject dbo) {
    String tooltip = null;
    if (Util.isDifferent(row, row.getManufacturerID(), row.getManufacturerIDOld())) {
      tooltip = "was " + row.getManufacturerIDOld();
    }
    return tooltip;
  }

  public ArrayList getMenuList(ITransactionSetRow row, DBObject dbo)
      throws SQLException {
    CHSC_MANUFACTURERS[] mfgs = null;
    if (row instanceof TransactionSetRow) {
      mfgs = CHSC_MANUFACTURERS_Factory.getInstance().getResellManufacturers(
          row.getContext(), true);
      row.getContext().commit();
    }
    else {
      mfgs = CHSC_MANUFACTURERS_Factory.getInstance().getChildManufacturers(
          row.getContext(), row.getTransactionSet().getCustomerPO().getManufacturerID());
      row.getContext().commit();
    }
    ArrayList list = new ArrayList();
    for (CHSC_MANUFACTURERS m : mfgs) {
      list.add(m);
    }
    return list;
  }

  public JMenuItem createMenuItem(Object item, String filter, boolean bButton) {
    CHSC_MANUFACTURERS mfg = (CHSC_MANUFACTURERS) item;
    // The filter is upper-cased but the display ID is not, so filter "ab" matches display ID
    // "ABC"; the name is upper-cased on both sides. When bButton is true every item gets a menu
    // item, otherwise non-matches give null.
    if (mfg.getDisplayID().startsWith(filter.toUpperCase())
        || mfg.getManufacturerName().toUpperCase().startsWith(filter.toUpperCase())
        || bButton) {
      return new QuoteLineMenuItem(mfg);
    }
    return null;
  }

  public String getMenuText(ITransactionSetRow row, DBObject dbo, Object item) {
    if (item instanceof CHSC_MANUFACTURERS) {
      CHSC_MANUFACTURERS mfg = (CHSC_MANUFACTURERS) item;
      return mfg.getDisplayID();
    }
    return null;
  }
}
