/*
 * Shows the row's transmitted flag as a read-only Y/N cell. Blank rows get no value but are still
 * greyed and locked.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;

import norian.json.JObject;

public class Transmitted extends OrderColumnDefinition {

	@Override
	public String getName() {
		return "Tx";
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
		// Blank rows skip the value so the cell stays empty rather than showing N.
		if (!row.isBlank()) {
			if (!row.isTransmitted()) {
				jo.set("value", "N");
			} else {
				jo.set("value", "Y");
			}
		}
		jo.set("editable", "N");
		jo.set("background", "#F4F4F4");
	}

	/**
	 * The column is display-only, so edits are dropped.
	 */
	@Override
	public void setCellValue(ITransactionSetRow row, String strValue) {
	}

}
