/*
 * Shows the row's shippable flag as a read-only Y/N cell, while setCellValue can still change the
 * flag when it is given a value.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;
import istad.util.StringExtras;

import norian.json.JObject;

public class Shippable extends OrderColumnDefinition {

	@Override
	public String getName() {
		return "SI";
	}

	@Override
	public int getDefaultWidth() {
		return 20;
	}

	@Override
	public String getColumnType() {
		return "Boolean";
	}

	@Override
	public void getCellValue(UserContext context, JObject jo, ITransactionSetRow row, boolean bIncludeAnnotations) {
		if (!row.isShipable()) {
			jo.set("value", "N");
		} else {
			jo.set("value", "Y");
		}
		jo.set("editable", "N");
		jo.set("background", "#F4F4F4");
	}

	@Override
	public void setCellValue(ITransactionSetRow row, String strNew) {
		String strOld = row.isShipable() ? "Y" : "N";
		// The incoming value is compared with the current Y/N marker, and any mismatch flips the
		// flag. The method acts as a toggle: with the flag set, "N" and also "n" both clear it.
		if (!StringExtras.isEqualNULL(strOld, strNew)) {
			row.setShipable(!row.isShipable());
		}
	}

}
