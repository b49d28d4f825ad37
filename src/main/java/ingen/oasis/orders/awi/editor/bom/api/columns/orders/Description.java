/*
 * Shows and edits a row's description text, locking it in grey once the customer order is
 * transmitted. When annotations are requested and the description differs from its previous value,
 * the cell gets a change colour and a tooltip quoting the old text.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;

import norian.json.JObject;

public class Description extends OrderColumnDefinition {

  @Override
  public String getName() { return "Description"; }

  @Override
  public int getDefaultWidth() { return 250; }

  @Override
  public String getColumnType() { return "Text"; }

  @Override
  public void getCellValue(UserContext context, JObject jo, ITransactionSetRow rowPO, boolean bIncludeAnnotations) {
    jo.set("value", rowPO.getDescription());
    if (rowPO.getTransactionSet().isCustomerOrderTransmitted()) {
      jo.set("editable", "N");
      jo.set("background", "#F4F4F4");
    }
    // The change highlight is only computed when the caller asks for annotations, and it replaces
    // the grey lock background.
    if (bIncludeAnnotations) {
      String strBG = isDifferentColor(rowPO,rowPO.getDescription(),rowPO.getDescriptionOld());
      if (strBG != null) {
        jo.set("background", strBG);
        jo.set("tooltip", "was " + rowPO.getDescriptionOld());
      }
    }
  }

  @Override
  public void setCellValue(ITransactionSetRow porow, String strValue) {
    // Edits after transmission are dropped without error.
    if (!porow.getTransactionSet().isCustomerOrderTransmitted()) {
      porow.setDescription(strValue);
    }
  }
}
