/*
 * Selection column for shipment lines: the cell reports the line's selected flag, and every edit
 * flips that flag, whatever value is sent.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.shipments;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.ShipmentColumnDefinition;

import istad.chs.UserContext;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

import norian.json.JObject;

public class Sel extends ShipmentColumnDefinition
{
    public String getName()
    {
        return ("SSel");
    }

    public int getDefaultWidth()
    {
        return (20);
    }

    public String getColumnType()
    {
        return ("Boolean");
    }

    public void getCellValue(UserContext context, JObject joOuter, ITransactionSetRow row,
        CHSC_SHIPMENTLINE line, boolean bIncludeAnnotations)
    {
        // The flag is read with no date-type condition, so every shipment line shows its selection
        // state.
        joOuter.set("value", line.getSelected());
    }

    public void setCellValue(UserContext context, CHSC_SHIPMENTLINE sl, ITransactionSetRow row,
        String strValue)
    {
        // The entered value is ignored; each edit toggles the selection
        sl.setSelected(!sl.getSelected());
    }

    public String getLabel()
    {
        return ("Select:");
    }
}
