/*
 * Shows and edits the row's voltage text. Parts are highlighted against their previous voltage,
 * and any changed row gets a "was" tooltip. Edits are ignored once the customer order is
 * transmitted.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;
import istad.util.StringExtras;

import norian.json.JObject;

public class Voltage extends OrderColumnDefinition {

	@Override
	public String getName() {
		return "Voltage";
	}

	@Override
	public int getDefaultWidth() {
		return 75;
	}

	@Override
	public String getColumnType() {
		return "Text";
	}

	@Override
	public void getCellValue(UserContext context, JObject jo, ITransactionSetRow row, boolean bIncludeAnnotations) {
		jo.set("value", row.getVoltage());

		if (row.getTransactionSet().isCustomerOrderTransmitted()) {
			jo.set("editable", "N");
			jo.set("background", "#F4F4F4");
		}

		if (row.isPart()) {
			// For parts this always overwrites the background. The value may be null when the
			// voltage is unchanged or the row is not a change, because colorSame is null.
			jo.set("background", Util.isDifferentColor(row, row.getVoltage(), row.getVoltageOld()));
		}
		
		// The tooltip check is not limited to parts, so any changed row with a new voltage shows
		// its old value.
		if (Util.isDifferent(row, row.getVoltage(), row.getVoltageOld())) {
			jo.set("tooltip", "was " + row.getVoltageOld());
		}

	}

	@Override
	public void setCellValue(ITransactionSetRow row, String strNew) {
		if (row.getTransactionSet().isCustomerOrderTransmitted()) {
			return;
		}
		
		String strOld = row.getVoltage();
		// The row is written only when the voltage actually differs.
		if (!StringExtras.isEqualNULL(strOld, strNew)) {
			row.setVoltage(strNew);
		}

	}
	
}
