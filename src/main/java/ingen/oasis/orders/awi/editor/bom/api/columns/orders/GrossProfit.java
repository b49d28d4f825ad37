/*
 * Read-only grey percentage column computed from the customer PO line, blank when the row has no
 * PO line.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;

import norian.json.JObject;

public class GrossProfit extends OrderColumnDefinition {

  @Override
  public String getName() { return "GP%"; }

  @Override
  public int getDefaultWidth() { return 75; }

  @Override
  public String getColumnType() { return "Percentage"; }

  @Override
  public void getCellValue(UserContext context, JObject jo, ITransactionSetRow row, boolean bIncludeAnnotations) {
    String strValue = "";
    if (row.getCustomerPOLine() != null) {
      // Markup and sell price of the PO line are both passed to P2Format, which produces the
      // displayed percentage.
      strValue = styles.P2Format(row.getCustomerPOLine().getMarkup(), row.getCustomerPOLine().getSellPrice());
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
