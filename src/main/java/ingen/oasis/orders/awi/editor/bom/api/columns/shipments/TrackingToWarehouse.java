/*
 * Shows and edits the getTrackingToWarehouse value of a shipment line. The cell shows it only on
 * type 2 lines that are in the warehouse or delivered from it. The setter accepts it on any type 2
 * line, so a value entered while the line reads "Shipped from MFG" is stored but not shown.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.shipments;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.ShipmentColumnDefinition;

import istad.chs.UserContext;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

import norian.json.JObject;

public class TrackingToWarehouse extends ShipmentColumnDefinition
{
    public String getName()
    {
        return ("TrackingToWarehouse");
    }

    public int getDefaultWidth()
    {
        return (100);
    }

    public String getColumnType()
    {
        return ("Text");
    }

    public void getCellValue(UserContext context, JObject joOuter, ITransactionSetRow row,
        CHSC_SHIPMENTLINE line, boolean bIncludeAnnotations)
    {
        if (line.getDateType() == 2
            && (line.isInMyWarehouse() || line.isDeliveredFromWarehouse()))
            joOuter.set("value", line.getTrackingToWarehouse());
    }

    public void setCellValue(UserContext context, CHSC_SHIPMENTLINE sl, ITransactionSetRow row,
        String strValue)
    {
        if (sl.getDateType() == 2)
            sl.setTrackingToWarehouse(strValue);
    }
}
