/*
 * Read-only grey column showing the customer PO line's total net price as currency, blank when the
 * row has no customer PO line.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;

import norian.json.JObject;

public class ExtendedNet extends OrderColumnDefinition {

  @Override
  public String getName() { return "Ext. Net"; }

  @Override
  public int getDefaultWidth() { return 75; }

  @Override
  public String getColumnType() { return "Currency"; }

  @Override
  public void getCellValue(UserContext context, JObject jo, ITransactionSetRow row, boolean bIncludeAnnotations) {
    String strValue = "";
    // Totals come from the PO line rather than from the row's own price fields.
    if (row.getCustomerPOLine() != null) {
      strValue = styles.CFormat(row.getCustomerPOLine().getTotalNetPrice());
    }
    jo.set("value", strValue);
    jo.set("editable", "N");
    jo.set("background", "#F4F4F4");
  }

  /**
   * No-op because the cell is always non-editable.
   */
  @Override
  public void setCellValue(ITransactionSetRow row, String strNew) {
  }
}
