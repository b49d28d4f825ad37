/*
 * Read-only grey column showing how many units are still to be invoiced on a part row. Vendor-side
 * rows subtract vendor-invoiced quantity from the linked order row's quantity; other rows subtract
 * customer-invoiced quantity from the customer PO line's quantity. A negative result is shown in
 * the negative colour with an over-invoiced tooltip.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.resell.vendor.TransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;

import norian.json.JObject;

public class InvoiceQuantityOpen extends OrderColumnDefinition {

  @Override
  public String getName() { return "Inv Open"; }

  @Override
  public int getDefaultWidth() { return 75; }

  @Override
  public String getColumnType() { return "Number"; }

  @Override
  public void getCellValue(UserContext context, JObject jo, ITransactionSetRow rowPO, boolean bIncludeAnnotations) {
    String str = "";
    int nAmount = 0;
    boolean bHasLine = false;
    // Non-part rows, and part rows with neither a vendor row type nor a PO line, show a blank
    // cell.
    if (rowPO.isPart()) {
      if (rowPO instanceof TransactionSetRow) {
        bHasLine = true;
        TransactionSetRow tsr = (TransactionSetRow) rowPO;
        // E.g. order quantity 10 with 12 units vendor-invoiced gives -2.
        nAmount = tsr.getOrderTSR().getQuantity() - tsr.getTotalVendorInvoiceQuantity();
        str = "" + nAmount;
      } else if (rowPO.getCustomerPOLine() != null) {
        bHasLine = true;
        nAmount = rowPO.getCustomerPOLine().getQuantity() - rowPO.getTotalCustomerInvoiceQuantity();
        str = "" + nAmount;
      }
    }
    jo.set("value", str);
    jo.set("editable", "N");
    jo.set("background", "#F4F4F4");
    // bHasLine keeps the default 0 of rows without a computed amount from being tested; -2 shows
    // as "Over invoiced: 2".
    if (bHasLine && nAmount < 0) {
      int nDiff = -nAmount;
      jo.set("foreground", Util.getNegativePriceColor());
      jo.set("tooltip", "Over invoiced: " + nDiff);
    }
  }

  @Override
  public void setCellValue(ITransactionSetRow row, String strValue) {
  }
}
