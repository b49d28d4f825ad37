/*
 * Read-only column showing cost still open to vendor invoicing: the PO line's total buy price
 * minus the row's total vendor invoiced, so 1000 and 400 show 600.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.math.BDMath;
import istad.sql.DBObject;

import java.math.BigDecimal;

public class OpenCost extends OrderColumnBase {

  public String getName() {
    return "Open Cost";
  }

  public int getType() {
    return TYPE_TEXT_RIGHT;
  }

  public String getValue(BOM_data data, ITransactionSetRow row, DBObject dbo) {
    String strValue = null;
    // Rows without a customer PO line show a null value.
    if(row.getCustomerPOLine() != null) {
      BigDecimal bd = BDMath.subtract(row.getCustomerPOLine().getTotalBuyPrice(), row.getTotalVendorInvoiced());
      strValue = styles.CFormat(bd);
    }
    return strValue;
  }

  public void setValue(BOM_data data, ITransactionSetRow row, DBObject dbo,
      String strNew) {
  }

  public boolean isEditable(ITransactionSetRow row, DBObject dbo) {
    return false;
  }

}
