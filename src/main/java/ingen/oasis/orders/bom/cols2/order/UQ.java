/*
 * Defines the dropdown "UQ" column for a row's unit quantity code. The menu is built from all unit
 * quantity records on the row's connection. createMenuItem filters those records by the typed
 * prefix against code or description, unless the menu was opened as a button. The chosen record's
 * code becomes the cell text.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.chs.plu.CHSC_UNIT_QUANTITY;
import istad.sql.DBObject;
import istad.util.StringExtras;

import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JMenuItem;

public class UQ extends OrderColumnBase {
   @Override
   public String getName() {
      return "UQ";
   }

   @Override
   public int getType() {
      return TYPE_DROPDOWN;
   }

   @Override
   public String getValue(BOM_data data, ITransactionSetRow row, DBObject dbo) {
      return row.getUnitQuantity();
   }

   @Override
   public void setValue(BOM_data data, ITransactionSetRow row, DBObject dbo, String strNew) {
      String strOld = row.getUnitQuantity();
      if (!StringExtras.isEqualNULL(strOld, strNew)) {
         row.setUnitQuantity(strNew);
      }
   }

   @Override
   public boolean hasMenu(ITransactionSetRow row, DBObject dbo) {
      return true;
   }

   @Override
   public ArrayList getMenuList(ITransactionSetRow row, DBObject dbo) throws SQLException {
      CHSC_UNIT_QUANTITY[] uqs = null;
      // Records are reloaded from the database each time the menu list is built.
      uqs = CHSC_UNIT_QUANTITY.getAll(row.getConnection());
      ArrayList al = new ArrayList();
      for (CHSC_UNIT_QUANTITY uq : uqs) {
         al.add(uq);
      }
      return al;
   }

   @Override
   public JMenuItem createMenuItem(Object o, String str, boolean bButton) {
      CHSC_UNIT_QUANTITY uq = (CHSC_UNIT_QUANTITY) o;
      // Case-insensitive prefix match: typing "ea" keeps a record whose code or description starts
      // with "EA", and bButton keeps every record.
      if ((uq.getCode().toUpperCase().startsWith(str.toUpperCase())) || (uq.getCodeDescription().toUpperCase().startsWith(str.toUpperCase())) || bButton) {
         return new JMenuItem(uq.getCode());
      }

      // A record that does not match gets no menu item.
      return null;
   }

   @Override
   public String getMenuText(ITransactionSetRow row, DBObject dbo, Object o) {
      if (o instanceof CHSC_UNIT_QUANTITY) {
         CHSC_UNIT_QUANTITY uq = (CHSC_UNIT_QUANTITY) o;
         return uq.getCode();
      }
      // Objects other than unit quantity records give no text.
      return null;
   }
}
