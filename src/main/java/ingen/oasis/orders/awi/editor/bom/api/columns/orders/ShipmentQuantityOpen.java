/*
 * Shows a read-only count of units still open to ship: released quantity on the customer PO line
 * minus the row's total shipment quantity. Over-shipment is flagged with the negative color and a
 * tooltip.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;

import norian.json.JObject;

public class ShipmentQuantityOpen extends OrderColumnDefinition {

	@Override
	public String getName() {
		return "Ship Open";
	}

	@Override
	public int getDefaultWidth() {
		return 75;
	}


	@Override
	public String getColumnType() {
		return "Number";
	}

	@Override
	public void getCellValue(UserContext context, JObject jo, ITransactionSetRow rowPO, boolean bIncludeAnnotations) {
		String str = "";
		int nAmount = 0;
		boolean bHasLine = false;
		// Rows without a customer PO line show an empty cell and never get the over-shipped
		// warning.
		if (rowPO.getCustomerPOLine() != null) {
			bHasLine = true;
			// For example, 10 released with 12 shipped gives -2, which the check below reports as
			// "Over shipped: 2".
			nAmount = rowPO.getCustomerPOLine().getReleased() - rowPO.getTotalShipmentQuantity();
			str = "" + nAmount;
		}

		jo.set("value", str);
		jo.set("editable", "N");
		jo.set("background", "#F4F4F4");

		if (bHasLine && nAmount < 0) {
				int nDiff = -nAmount;
				jo.set("foreground", Util.getNegativePriceColor());
				jo.set("tooltip", "Over shipped: " + nDiff);
		}
	}

	/**
	 * The column is display-only, so edits are dropped.
	 */
	@Override
	public void setCellValue(ITransactionSetRow row, String strValue) {
	}
	
}
