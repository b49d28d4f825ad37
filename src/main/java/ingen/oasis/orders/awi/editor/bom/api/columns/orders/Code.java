/*
 * Shows a read-only column that labels each order row by its kind. The checks run in order and the
 * first match wins, so a row that is both profit and lot shows the profit label; rows that match
 * nothing show "PART". Edits are ignored.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;

import norian.json.JObject;

public class Code extends OrderColumnDefinition
{
	public Code() {
		super();
	}
	public String getName() {
		return "Code";
	}

	public int getDefaultWidth() {
		return 75;
	}

	public String getColumnType() {
		return "Text";
	}

	public void getCellValue(UserContext context, JObject jo, ITransactionSetRow rowPO, boolean bIncludeAnnotations) {
		String str;
		// Profit rows read "Overage" when the transaction set is commissioned.
		if (rowPO.isProfit() ) {
			if (rowPO.getTransactionSet().isCommissioned()) {
				str = "Overage";
			} else {
				str = "Profit";
			}
		} else if (rowPO.isLot() ) {
			str = "LOT";
		} else if (rowPO.isRebate()) {
			str = "REBATE";
		} else if (rowPO.isDrawings()) {
			str = "DRAWINGS";
		} else if (rowPO.isCharge() ) {
			str = "CHARGE";
		} else if (rowPO.isNote() ) {
			str = "Note";
		} else if (rowPO.isINote() ) {
			str = "INote";
		} else {
			str = "PART";
		}

		jo.set("value", str);
		jo.set("editable", "N");
		jo.set("background", "#F4F4F4");
	}

	public void setCellValue(ITransactionSetRow row, String strValue) {
		// can't change this
	}
}
