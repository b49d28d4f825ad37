/*
 * Shows and edits a row's warehouse commission as a percentage formatted through
 * styles.P2Format100, and compares it with the row's old commission. The cell is annotated in
 * order: a negative buy price, a changed value, a lock for drawing or rebate rows, then a change
 * color for part rows. setCellValue converts the entered text with BDMath.convert and stores it
 * only when the row can be edited.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;
import istad.math.BDMath;
import istad.util.StringExtras;

import java.math.BigDecimal;

import norian.json.JObject;

public class WarehouseCommission extends OrderColumnDefinition
{
    public String getName()
    {
        return ("Warehouse Comm");
    }

    public int getDefaultWidth()
    {
        return (75);
    }

    public String getColumnType()
    {
        return ("Percentage");
    }

    public void getCellValue(UserContext context, JObject jo, ITransactionSetRow row,
        boolean bIncludeAnnotations)
    {
        String strValue = styles.P2Format100(row.getWarehouseCommission());
        jo.set("value", strValue);

        if (BDMath.isNegative(row.getBuyPrice())) {
            jo.set("foreground", Util.getNegativePriceColor());
            jo.set("tooltip", "Negative cost.");
        }

        // This runs after the negative-cost check, so on a changed value the "was" tooltip
        // replaces "Negative cost." while the foreground color stays.
        if (Util.isDifferent(row,
            row.getWarehouseCommission(), row.getWarehouseCommissionOld())) {
            String strTooltip = "was " + row.getWarehouseCommissionOld();
            jo.set("tooltip", strTooltip);
        }

        if (row.isDrawings() || row.isRebate()) {
            jo.set("editable", "N");
            jo.set("background", "#F4F4F4");
        }

        if (row.isPart()) {
            String str = Util.isDifferentColor(
                row, row.getWarehouseCommission(), row.getWarehouseCommissionOld());
            // Only a non-null color is applied, so the grey background of a drawing or rebate row
            // survives when no change color comes back.
            if (str != null) {
                jo.set("background", str);
            }
        }
    }

    public void setCellValue(ITransactionSetRow row, String strNew)
    {
        // Split rows stay editable even after the customer order is transmitted.
        if (row.isSplit() || !row.getTransactionSet().isCustomerOrderTransmitted()) {
            String strOld = styles.P2Format100(row.getWarehouseCommission());
            BigDecimal bdNew = BDMath.convert(strNew);
            // The comparison is on text, not numbers: entering exactly the text the cell shows
            // leaves the stored value alone.
            if (!StringExtras.isEqualNULL(strNew, strOld)) {
                row.setWarehouseCommission(bdNew);
            }
        }
    }
}
