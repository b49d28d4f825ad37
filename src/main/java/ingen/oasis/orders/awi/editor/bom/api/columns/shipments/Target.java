/*
 * Read-only shipment column that shows the line's current target date, formatted with
 * styles.DFormat; the setter does nothing, so edits are dropped.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.shipments;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.ShipmentColumnDefinition;

import istad.chs.UserContext;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

import norian.json.JObject;

public class Target extends ShipmentColumnDefinition
{

    public String getName()
    {
        return ("Target");
    }

    public int getDefaultWidth()
    {
        return (40);
    }

    public String getColumnType()
    {
        return ("Date");
    }

    public void getCellValue(UserContext context, JObject joOuter, ITransactionSetRow row,
        CHSC_SHIPMENTLINE line, boolean bIncludeAnnotations)
    {
        // ShipDate's late tooltip uses the same getCurrentTarget value, formatted there with
        // Util.DFormat instead.
        joOuter.set("value", styles.DFormat(line.getCurrentTarget()));
        joOuter.set("editable", "N");
    }

    public void setCellValue(UserContext context, CHSC_SHIPMENTLINE sl, ITransactionSetRow row,
        String strValue)
    {

    }

    public String getLabel()
    {
        return ("Target:");
    }
}
