/*
 * Shows and edits a row's voltage as a plain text column, highlighting part rows whose voltage
 * differs from the stored old value and giving the old value in the tooltip.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.Util;

import istad.sql.DBObject;
import istad.util.StringExtras;

import java.awt.Color;

public class Voltage extends OrderColumnBase {
   @Override
   public String getName() {
      return "Voltage";
   }

   @Override
   public int getType() {
      return TYPE_TEXT;
   }

   @Override
   public String getValue(BOM_data data, ITransactionSetRow row, DBObject dbo) {
      return row.getVoltage();
   }

   @Override
   public void setValue(BOM_data data, ITransactionSetRow row, DBObject dbo, String strNew) {
      String strOld = row.getVoltage();
      // The null-aware comparison means setting the same text, or null over null, makes no call to
      // setVoltage.
      if (!StringExtras.isEqualNULL(strOld, strNew)) {
         row.setVoltage(strNew);
      }
   }

   @Override
   public Color getBackground(ITransactionSetRow row, DBObject dbo) {
      Color color = null;
      if (row.isPart()) {
         color = Util.isDifferentColor(row, row.getVoltage(), row.getVoltageOld());
      }
      return color;
   }

   @Override
   public String getTooltip(ITransactionSetRow row, DBObject dbo) {
      String str = null;
      // The tooltip checks for a difference on every row, while the background does so only for
      // parts.
      if (Util.isDifferent(row, row.getVoltage(), row.getVoltageOld())) {
         str = "was " + row.getVoltageOld();
      }
      return str;
   }
}
