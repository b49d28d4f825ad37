/*
 * Shows and edits the row's fixture type. When annotations are requested, non-split parts are
 * checked twice: against their previous type, and against the maximum fixture-type length of the
 * manufacturer. The length check runs second, so its red background and tooltip replace the
 * changed-value ones.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.util.Debug;

import norian.json.JObject;

public class Type extends OrderColumnDefinition {

	@Override
	public String getName() {
		return "Type";
	}

	@Override
	public int getDefaultWidth() {
		return 100;
	}

	@Override
	public String getColumnType() {
		return "Text-Centered";
	}

	@Override
	public void getCellValue(UserContext context, JObject jo, ITransactionSetRow rowPO, boolean bIncludeAnnotations) {
		jo.set("value", rowPO.getType());

		if (rowPO.getTransactionSet().isCustomerOrderTransmitted()) {
			jo.set("editable", "N");
			jo.set("background", "#F4F4F4");
		}

		// Annotations are added only when the caller asks for them, and only for non-split parts.
		if (bIncludeAnnotations) { 
			if (!rowPO.isSplit()) {
				if (rowPO.isPart()) {
					String strBG = isDifferentColor(rowPO, rowPO.getType(), rowPO.getTypeOld());
					if (strBG != null) {
						jo.set("background", strBG);
						jo.set("tooltip", "was " + rowPO.getTypeOld());
					}
					
					// check manufacturer specific fixture length
					try {
						CHSC_MANUFACTURERS mfg = rowPO.getManufacturer();
						// A fixture-type length of zero or less means the manufacturer sets no
						// limit.
						if (mfg != null && rowPO.getType() != null && mfg.getFixtureTypeLength() > 0) {
							int n = rowPO.getType().length();
							// For example, a 12-character type with a maximum of 10 turns the cell
							// red and reports both numbers.
							if (n > mfg.getFixtureTypeLength()) {
								jo.set("background", "red");
								jo.set("tooltip", "Fixture type is " + n + " characters. Manufacturer max is " + mfg.getFixtureTypeLength() + " characters.");
							}
						}
					} catch (Exception ex) {
						// A failure while loading the manufacturer is logged and leaves the other
						// annotations in place.
						Debug.log(ex);
					}
				}
			}
		}
	}

	@Override
	public void setCellValue(ITransactionSetRow porow, String strValue) {
		// Edits are ignored once the customer order is transmitted.
		if (porow.getTransactionSet().isCustomerOrderTransmitted()) {
			return;
		}

		porow.setType(strValue);
	}
	
}
