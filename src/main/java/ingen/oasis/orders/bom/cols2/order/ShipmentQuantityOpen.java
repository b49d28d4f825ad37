/*
 * Provides a read-only, right-aligned "Ship Open" column: the released quantity of the row's
 * customer PO line minus the row's total shipped quantity. A negative result is shown in red, with
 * an over-shipped tooltip. Each method recomputes the same difference, and rows without a PO line
 * show nothing.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.sql.DBObject;

import java.awt.Color;

public class ShipmentQuantityOpen extends OrderColumnBase {
   @Override
   public String getName() {
      return "Ship Open";
   }

   @Override
   public int getType() {
      return TYPE_TEXT_RIGHT;
   }

   @Override
   public String getValue(BOM_data data, ITransactionSetRow row, DBObject dbo) {
      String strValue = null;
      if (row.getCustomerPOLine() != null) {
         // Example: 10 released and 12 shipped gives -2, which the foreground and tooltip both
         // flag.
         int n = row.getCustomerPOLine().getReleased() - row.getTotalShipmentQuantity();
         strValue = "" + n;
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

   @Override
   public Color getForeground(ITransactionSetRow row, DBObject dbo) {
      Color color = null;
      if (row.getCustomerPOLine() != null) {
         int n = row.getCustomerPOLine().getReleased() - row.getTotalShipmentQuantity();
         if (n < 0) {
            color = Color.red;
         }
      }
      return color;
   }

   @Override
   public String getTooltip(ITransactionSetRow row, DBObject dbo) {
      String str = null;
      if (row.getCustomerPOLine() != null) {
         int n = row.getCustomerPOLine().getReleased() - row.getTotalShipmentQuantity();
         if (n < 0) {
            // The tooltip states the excess as a positive number, so -2 becomes "Over shipped: 2".
            int nDiff = -n;
            str = "Over shipped: " + nDiff;
         }
      }
      return str;
   }
}
