/*
 * Shows and edits a row's estimated completion date, headed "ACD". A set date is checked against
 * the customer PO's do-not-ship-before and required-on-site dates, and either violation paints the
 * error colour with a tooltip.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;

import java.util.Date;

import norian.json.JObject;

public class EstimatedDate extends OrderColumnDefinition {

  @Override
  public String getName() { return "ACD"; }

  @Override
  public int getDefaultWidth() { return 75; }

  @Override
  public String getColumnType() { return "Date"; }

  @Override
  public void getCellValue(UserContext context, JObject jo, ITransactionSetRow row, boolean bIncludeAnnotations) {
    // A missing date is shown as an empty string and skips both range checks.
    if (row.getEstimatedDate() == null) {
      jo.set("value", "");
    } else {
      jo.set("value", ingen.oasis.orders.bom.cols2.Util.DFormat(row.getEstimatedDate()));
    }
    Date date = row.getEstimatedDate();
    if (date != null) {
      if (row.getTransactionSet().getCustomerPO().getDoNotShipBefore() != null) {
        if (date.before(row.getTransactionSet().getCustomerPO().getDoNotShipBefore())) {
          jo.set("background", Util.getErrorColor());
          jo.set("tooltip", "Before 'Do Not Ship Before' date");
        }
      }
      // This check runs after the first, so a date failing both bounds shows this tooltip.
      if (row.getTransactionSet().getCustomerPO().getRequiredOnSite() != null) {
        if (date.after(row.getTransactionSet().getCustomerPO().getRequiredOnSite())) {
          jo.set("background", Util.getErrorColor());
          jo.set("tooltip", "After 'Required on site' date");
        }
      }
    }
  }

  @Override
  public void setCellValue(ITransactionSetRow row, String strNew) {
    // Unlike the other editable columns here, this write has no transmitted-order guard; the
    // string is parsed with the same helper's DParse that formats it for display.
    row.setEstimatedDate(ingen.oasis.orders.bom.cols2.Util.DParse(strNew));
  }
}
