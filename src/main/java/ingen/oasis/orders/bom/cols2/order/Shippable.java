/*
 * Exposes the row's shippable flag as a boolean "Shippable" column, rendered as "Y" or "N".
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.sql.DBObject;
import istad.util.StringExtras;

public class Shippable extends OrderColumnBase {
   @Override
   public String getName() {
      return "Shippable";
   }

   @Override
   public int getType() {
      return TYPE_BOOLEAN;
   }

   @Override
   public String getValue(BOM_data data, ITransactionSetRow row, DBObject dbo) {
      String str;
      if (row.isShipable()) {
         str = "Y";
      } else {
         str = "N";
      }
      return str;
   }

   @Override
   public void setValue(BOM_data data, ITransactionSetRow row, DBObject dbo, String strNew) {
      String strOld = getValue(data, row, dbo);
      // Only a change from the current Y/N text is applied; null input is ignored, and any text
      // other than "Y" clears the flag.
      if (!StringExtras.isEqualNULL(strOld, strNew)) {
         if (strNew != null) {
            row.setShipable(strNew.equals("Y"));
         }
      }
   }
}
