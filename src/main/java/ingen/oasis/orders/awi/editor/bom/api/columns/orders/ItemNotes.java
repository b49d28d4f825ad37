/*
 * Read-only grey column showing a part's substitution notes from the price list. The part is
 * looked up by manufacturer and part number in the context of the customer PO, and any lookup
 * failure is logged and leaves the cell blank.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.plu.Part;
import ingen.oasis.interapp.plu.PriceList;
import ingen.oasis.interapp.plu.PriceListContext;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;

import norian.json.JObject;
import norian.util.Debug;
import norian.util.NString;

public class ItemNotes extends OrderColumnDefinition {

  @Override
  public String getName() { return "Item Notes"; }

  @Override
  public int getDefaultWidth() { return 150; }

  @Override
  public String getColumnType() { return "Text"; }

  @Override
  public void getCellValue(UserContext context, JObject jo, ITransactionSetRow rowPO, boolean bIncludeAnnotations) {
    String strValue = "";
    if (rowPO.isPart()) {
      // Rows that are not parts or have a blank part number skip the lookup entirely.
      if (!NString.isBlank(rowPO.getPartNumber())) {
        try {
          // get part record
          PriceListContext plc = new PriceListContext(context);
          plc.setDBO(rowPO.getTransactionSet().getCustomerPO());
          plc.setManufacturerID(rowPO.getManufacturerID());
          plc.setNoWaitDirtyOk();
          Part part = PriceList.getInstance().getPart(plc, rowPO.getPartNumber());
          if (part != null) {
            strValue = part.getSubstitutionNotes();
          }
          // The user context is committed after each successful lookup, once per displayed cell.
          context.commit();
        } catch (Exception ex) {
          Debug.getInstance().log(ex);
        }
      }
    }
    jo.set("value", strValue);
    jo.set("editable", "N");
    jo.set("background", "#F4F4F4");
  }

  /**
   * No-op because the cell is always non-editable.
   */
  @Override
  public void setCellValue(ITransactionSetRow porow, String strValue) {
  }
}
