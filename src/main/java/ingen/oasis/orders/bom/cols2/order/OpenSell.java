/*
 * Read-only column showing sell amount still open to customer invoicing: the PO line's total sell
 * price minus the row's total customer invoiced, so 1200 and 500 show 700.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.math.BDMath;
import istad.sql.DBObject;

import java.math.BigDecimal;

public class OpenSell extends OrderColumnBase {

  public String getName() {
    return "Open Sell";
  }

  public int getType() {
    return TYPE_TEXT_RIGHT;
  }

  public String getValue(BOM_data data, ITransactionSetRow row, DBObject dbo) {
    String strValue = null;
    // Rows without a customer PO line show a null value.
    if(row.getCustomerPOLine() != null) {
      BigDecimal bd = BDMath.subtract(row.getCustomerPOLine().getTotalSellPrice(), row.getTotalCustomerInvoiced());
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
