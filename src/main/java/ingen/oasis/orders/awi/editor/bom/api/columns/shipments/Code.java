/*
 * Fixed, read-only shipment column that labels every shipment line with the text "SHIP" on a grey
 * background; no line data is read.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.shipments;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.ShipmentColumnDefinition;

import istad.chs.UserContext;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

import norian.json.JObject;

public class Code extends ShipmentColumnDefinition
{

    public String getName()
    {
        return ("Code");
    }

    public int getDefaultWidth()
    {
        return (20);
    }

    public String getColumnType()
    {
        return ("Text");
    }

    public void getCellValue(UserContext context, JObject joOuter, ITransactionSetRow row, CHSC_SHIPMENTLINE line, boolean bIncludeAnnotations)
    {
        joOuter.set("value", "SHIP");
        joOuter.set("editable", "N");
        joOuter.set("background", "#F4F4F4");
    }

    /**
     * Does nothing, so any value sent for this column is dropped and the line is never changed.
     */
    public void setCellValue(UserContext context, CHSC_SHIPMENTLINE sl, ITransactionSetRow row, String strValue)
    {

    }
}
