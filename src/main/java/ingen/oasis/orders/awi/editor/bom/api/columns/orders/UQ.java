/*
 * Shows and edits the row's unit-quantity text and names the dropdown class that the editor uses
 * for picking values.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;

import norian.json.JObject;
import norian.util.NString;

public class UQ extends OrderColumnDefinition {

	@Override
	public String getName() {
		return "UQ";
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
	public void getCellValue(UserContext context, JObject jo, ITransactionSetRow rowPO, boolean bIncludeAnnotations) {
		jo.set("value", rowPO.getUnitQuantity());
		
		// The transmitted check locks only the display state here.
		if (rowPO.getTransactionSet().isCustomerOrderTransmitted()) {
			jo.set("editable", "N");
			jo.set("background", "#F4F4F4");
		}
	}

	@Override
	public void setCellValue(ITransactionSetRow rowPO, String strNew) {
		String strOld = rowPO.getUnitQuantity();
		// The row is written only when the new text differs from the current value.
		if (!NString.equals(strOld, strNew)) {
			rowPO.setUnitQuantity(strNew);
		}
	}

	@Override
	public String getDropdownClass() {
		// The dropdown is referenced by its fully qualified class name as a string.
		return "ingen.oasis.orders.awi.editor.bom.api.dropdown.UQDropdown";
	}

}
