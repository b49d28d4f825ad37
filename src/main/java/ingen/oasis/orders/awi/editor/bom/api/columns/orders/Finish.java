/*
 * Shows and edits a row's finish text, locked in grey after the customer order is transmitted.
 * Part rows are coloured by comparing the finish with its old value, and any difference adds a
 * tooltip with the old finish.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;
import istad.util.StringExtras;

import norian.json.JObject;

public class Finish extends OrderColumnDefinition {

  @Override
  public String getName() { return "Finish"; }

  @Override
  public int getDefaultWidth() { return 75; }

  @Override
  public String getColumnType() { return "Text"; }

  @Override
  public void getCellValue(UserContext context, JObject jo, ITransactionSetRow row, boolean bIncludeAnnotations) {
    jo.set("value", row.getFinish());
    if (row.getTransactionSet().isCustomerOrderTransmitted()) {
      jo.set("editable", "N");
      jo.set("background", "#F4F4F4");
    }
    if (row.isPart()) {
      // For part rows the background is always replaced by what the comparison returns, overriding
      // the grey lock colour.
      jo.set("background", Util.isDifferentColor(row,row.getFinish(),row.getFinishOld()));
    }
    // The tooltip check applies to every row type, not just parts.
    if (Util.isDifferent(row,row.getFinish(),row.getFinishOld())) {
      jo.set("tooltip", "was " + row.getFinishOld());
    }
  }

  @Override
  public void setCellValue(ITransactionSetRow row, String strNew) {
    if (!row.getTransactionSet().isCustomerOrderTransmitted()) {
      String strOld = row.getFinish();
      // The setter is only called when the value changed, comparing in a null-aware way.
      if (!StringExtras.isEqualNULL(strOld, strNew)) {
        row.setFinish(strNew);
      }
    }
  }
}
