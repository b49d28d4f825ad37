/*
 * Shows and edits a row's WLamp text in the orders grid, and flags it when it differs from the
 * row's old WLamp value. getCellValue builds the cell JSON in stages, and later steps can replace
 * keys set by earlier ones. setCellValue writes only while the customer order is not yet
 * transmitted, which matches the read-only grey state shown for transmitted orders.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;
import istad.util.StringExtras;

import norian.json.JObject;

public class WLamp extends OrderColumnDefinition
{
    public String getName()
    {
        return ("WLamp");
    }

    public int getDefaultWidth()
    {
        return (75);
    }

    public String getColumnType()
    {
        return ("Text");
    }

    public void getCellValue(UserContext context, JObject jo, ITransactionSetRow row,
        boolean bIncludeAnnotations)
    {
        jo.set("value", row.getWLamp());
        if (row.getTransactionSet().isCustomerOrderTransmitted()) {
            jo.set("editable", "N");
            jo.set("background", "#F4F4F4");
        }

        // For part rows, the Util.isDifferentColor result is written over the grey background set
        // above, with no null check.
        if (row.isPart()) {
            jo.set("background", Util.isDifferentColor(
                row, row.getWLamp(), row.getWLampOld()));
        }

        if (Util.isDifferent(row,
            row.getWLamp(), row.getWLampOld())) {
            jo.set("tooltip", "was " + row.getWLampOld());
        }
    }

    public void setCellValue(ITransactionSetRow row, String strNew)
    {
        if (!row.getTransactionSet().isCustomerOrderTransmitted()) {
            String strOld = row.getWLamp();
            // The write is skipped when StringExtras.isEqualNULL finds the entered text equal to
            // the current value, so re-entering the same text leaves the row untouched.
            if (!StringExtras.isEqualNULL(strOld, strNew)) {
                row.setWLamp(strNew);
            }
        }
    }
}
