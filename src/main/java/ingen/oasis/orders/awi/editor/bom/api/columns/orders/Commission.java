/*
 * Shows a commission column as either currency or a percentage, depending on the row's "$"/"%"
 * flag. getCellValue locks the cell on transmitted rows that are not split. Otherwise, with
 * annotations on, it highlights a changed commission and shows the old value as a percentage.
 * setCellValue writes back only to editable rows, and only when the typed text differs from the
 * current formatted text.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;
import istad.math.BDMath;
import istad.print.Styles;
import istad.util.StringExtras;

import java.math.BigDecimal;

import norian.json.JObject;

public class Commission extends OrderColumnDefinition
{
	protected static final Styles styles = Styles.getInstance();

	public Commission() {
		super();
	}
	public String getName() {
		return "Commission";
	}

	public int getDefaultWidth() {
		return 100;
	}

	public String getColumnType() {
		return "PercentageCurrency";
	}

	public void getCellValue(UserContext context, JObject jo, ITransactionSetRow row, boolean bIncludeAnnotations) {
		String strValue = getValue(row);

		jo.set("value", strValue);
		if (!row.isSplit() && row.getTransactionSet().isCustomerOrderTransmitted()) {
			jo.set("editable", "N");
			jo.set("background", "#F4F4F4");
		} else if (bIncludeAnnotations) {
			String strBG = isDifferentColor(row, row.getCommission(), row.getCommissionOld());
			if (strBG != null) {
				jo.set("background", strBG);
				jo.set("tooltip", "was " + styles.P2Format(row.getCommissionOld(), BigDecimal.valueOf(100)));
			}
		}
	}
	/**
	 * The text "$" selects currency formatting; any other flag, including null, formats the value
	 * as a percentage.
	 */
	String getValue(ITransactionSetRow row) {
		String strValue;
		String str = row.getCommissionPD();
		if (str != null && str.equals("$") ) {
			strValue = styles.CFormat(row.getCommission());
		} else {
			strValue = styles.P2Format100(row.getCommission());
		}
		return strValue;
	}
	public void setCellValue(ITransactionSetRow row, String strNew) {
		if (!row.isSplit() && row.getTransactionSet().isCustomerOrderTransmitted()) {
			// don't change this once transmitted to the customer, unless it is split
		} else {
			String strOld = getValue(row);

			BigDecimal bdNew = BDMath.convert(strNew);

			// Text is compared rather than numbers, so retyping the displayed text changes
			// nothing. Text containing "$" switches the row to currency and all other text
			// switches it to percent, for example "5%" sets "%" and stores the number converted
			// from "5%".
			if (!StringExtras.isEqualNULL(strNew, strOld) ) {
				if (strNew.indexOf("$") >= 0) {
					row.setCommissionPD("$");
				} else {
					row.setCommissionPD("%");
				}
				row.setCommission(bdNew);
			}
		}
	}
}
