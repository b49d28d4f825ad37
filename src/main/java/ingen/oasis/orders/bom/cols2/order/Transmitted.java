/*
 * Shows a read-only boolean "Tx" column: "Y" if the row was transmitted, "N" if not, and nothing
 * for blank rows.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.sql.DBObject;

public class Transmitted extends OrderColumnBase {
   @Override
   public String getName() {
      return "Tx";
   }

   @Override
   public int getType() {
      return TYPE_BOOLEAN;
   }

   @Override
   public String getValue(BOM_data data, ITransactionSetRow row, DBObject dbo) {
      String strValue = null;
      // Blank rows return null rather than "N", so they show no value.
      if (!row.isBlank()) {
         if (!row.isTransmitted()) {
            strValue = "N";
         } else {
            strValue = "Y";
         }
      }
      return strValue;
   }

   @Override
   public void setValue(BOM_data data, ITransactionSetRow row, DBObject dbo, String strNew) {
   }

   @Override
   public boolean isEditable(ITransactionSetRow row, DBObject dbo) {
      return false;
   }
}
