/*
 * Shows and edits the hold number, which also acts as a row-type switch: profit, lot, note and
 * internal-note rows display a label instead of the number. Typing one of those labels converts
 * the row to that type, while any other text is parsed as a new hold number. Edits are ignored
 * once the customer order is transmitted.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;
import istad.math.Intenger;
import istad.util.StringExtras;

import norian.json.JObject;

public class Hold extends OrderColumnDefinition {

  @Override
  public String getName() { return "Hold"; }

  @Override
  public int getDefaultWidth() { return 75; }

  @Override
  public String getColumnType() { return "Number"; }

  @Override
  public void getCellValue(UserContext context, JObject jo, ITransactionSetRow row, boolean bIncludeAnnotations) {
    // The numeric hold is the default; the checks below replace it in fixed order, so a profit row
    // wins over lot, note and internal note.
    String str = ""+row.getHold();
    if (row.isProfit()) {
      // Profit rows read "Overage" on commissioned transaction sets and "Profit" otherwise.
      if (row.getTransactionSet().isCommissioned()) {
        str = "Overage";
      } else {
        str = "Profit";
      }
    } else if (row.isLot()) {
      str = "LOT";
    } else if (row.isNote()) {
      str = "Note";
    } else if (row.isINote()) {
      str = "INote";
    }
    jo.set("value", str);
    if (row.getTransactionSet().isCustomerOrderTransmitted()) {
      jo.set("editable", "N");
      jo.set("background", "#F4F4F4");
    }
    if (row.isPart()) {
      // Only part rows get the change highlight and the "was" tooltip.
      String strColor = Util.isDifferentColor(row, row.getHold(), row.getHoldOld());
      if (strColor != null) {
        jo.set("background", strColor);
        jo.set("tooltip", "was " + row.getHoldOld());
      }
    }
  }

  @Override
  public void setCellValue(ITransactionSetRow row, String strNew) {
    if (!row.getTransactionSet().isCustomerOrderTransmitted()) {
      // The old value is compared as text, so typing the same number skips all work.
      String strOld = "" + row.getHold();
      if (!StringExtras.isEqualNULL(strOld, strNew)) {
        // Commands are matched case-insensitively; e.g. "lot" becomes "LOT" and converts the row.
        String strCMD = strNew.toUpperCase();
        switch (strCMD) {
          case "LOT":
            if (!row.isLot()) {
              row.makeLot();
            }
            break;
          case "NOTE":
            if (!row.isNote()) {
              row.makeNote();
            }
            break;
          case "INOTE":
            if (!row.isINote()) {
              row.makeINote();
            }
            break;
          case "OVERAGE":
          // Both labels shown for profit rows convert the row the same way.
          case "PROFIT":
            if (!row.isProfit()) {
              row.makeOverage();
            }
            break;
          default: {
            // Text that is not a command is parsed as an integer and stored only when it differs
            // from the current hold.
            int n = Intenger.parse(strNew);
            if (n != row.getHold()) {
              row.setHold(n);
            }
            break;
          }
        }
      }
    }
  }
}
