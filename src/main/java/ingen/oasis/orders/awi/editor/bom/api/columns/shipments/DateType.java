/*
 * Read-only shipment column that shows the line's date type in the text form returned by
 * getDateTypeS; edits are ignored.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.shipments;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.ShipmentColumnDefinition;

import istad.chs.UserContext;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

import norian.json.JObject;

public class DateType extends ShipmentColumnDefinition
{

    public String getName()
    {
        return ("DateType");
    }

    public int getDefaultWidth()
    {
        return (50);
    }

    public String getColumnType()
    {
        return ("Text");
    }

    public void getCellValue(UserContext context, JObject joOuter, ITransactionSetRow row, CHSC_SHIPMENTLINE line, boolean bIncludeAnnotations)
    {
        // The cell shows the text form, while the other shipment columns branch on the numeric
        // getDateType values 0, 1 and 2.
        joOuter.set("value", line.getDateTypeS());
        joOuter.set("editable", "N");
    }

    public void setCellValue(UserContext context, CHSC_SHIPMENTLINE sl, ITransactionSetRow row, String strValue)
    {

    }
}
