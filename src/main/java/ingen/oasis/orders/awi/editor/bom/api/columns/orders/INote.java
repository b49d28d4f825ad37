/*
 * Shows and edits a row's internal note text in a plain text column, with no locking or
 * highlighting.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;

import norian.json.JObject;

public class INote extends OrderColumnDefinition {

  @Override
  public String getName() { return "INote"; }

  @Override
  public int getDefaultWidth() { return 150; }

  @Override
  public String getColumnType() { return "Text"; }

  @Override
  public void getCellValue(UserContext context, JObject jo, ITransactionSetRow rowPO, boolean bIncludeAnnotations) {
    jo.set("value", rowPO.getINote());
  }

  @Override
  public void setCellValue(ITransactionSetRow porow, String strValue) {
    // Unlike Description and Finish, this write has no transmitted-order guard, so internal notes
    // stay editable.
    porow.setINote(strValue);
  }
}
