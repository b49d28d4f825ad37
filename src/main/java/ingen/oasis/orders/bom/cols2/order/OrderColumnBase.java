/*
 * Gives order grid columns their defaults: standard font, no colours, tooltip or menu, always
 * visible, and an edit rule that most subclasses reuse. getCursor follows isEditable, so a
 * subclass that overrides isEditable also changes the cursor it shows.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.cols2.IColumn;
import ingen.oasis.orders.bom.cols2.Util;

import istad.sql.DBObject;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JMenuItem;

public abstract class OrderColumnBase implements IColumn {

  public Font getFont(ITransactionSetRow row, DBObject dbo) {
    return Util.getStandardFont();
  }

  public Color getForeground(ITransactionSetRow row, DBObject dbo) {
    return null;
  }

  public Color getBackground(ITransactionSetRow row, DBObject dbo) {
    return null;
  }

  public Cursor getCursor(ITransactionSetRow row, DBObject dbo) {
    if (isEditable(row, dbo))
      return cursorInsert;
    else
      return cursorDefault;
  }

  public String getTooltip(ITransactionSetRow row, DBObject dbo) {
    return null;
  }

  public boolean isVisible(ITransactionSetRow row, DBObject dbo) {
    return true;
  }

  public boolean hasMenu(ITransactionSetRow row, DBObject dbo) {
    return false;
  }

  public ArrayList getMenuList(ITransactionSetRow row, DBObject dbo) throws SQLException {
    return null;
  }

  public JMenuItem createMenuItem(Object o, String str, boolean bButton) {
    return null;
  }

  public String getMenuText(ITransactionSetRow row, DBObject dbo, Object o) {
    return null;
  }
  
  public boolean isEditable(ITransactionSetRow row, DBObject dbo) {
    // Split rows are editable regardless of transmission state or missing PO links.
    if (row.isSplit())
      return true;
    else if ((row.getTransactionSet() != null) && (row.getCustomerPOLine() != null)) {
      // With both links present, an untransmitted customer PO keeps the row editable; once
      // transmitted, only invoice sets can stay editable.
      if (!row.getTransactionSet().getCustomerPO().isTransmitted())
        return true;
      else if (row.getTransactionSet().isInvoiceTS())
        // transmitted invoice lines stay editable only for entry system 3
        return row.getCustomerPOLine().getEntrySystem() == 3;
      else
        return false;
    }
    else
      return false;
  }

  public boolean alwaysEditable(ITransactionSetRow row, DBObject dbo) {
    // Only split rows report alwaysEditable by default.
    if (row.isSplit())
      return true;
    else
      return false;
  }

}
