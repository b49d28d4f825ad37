/*
 * Shows, and cycles on edit, where a shipped line stands, based on the shipment line's
 * isInMyWarehouse and isDeliveredFromWarehouse flags. Only lines of date type 2 take part. For any
 * other type the cell gets no value and edits change nothing.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.shipments;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.ShipmentColumnDefinition;

import istad.chs.UserContext;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

import norian.json.JObject;

public class Destination extends ShipmentColumnDefinition
{
    public String getName()
    {
        return ("Destination");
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
        // In-warehouse is checked first, so a line with both flags set shows "In Warehouse", and a
        // line with neither flag set shows "Shipped from MFG".
        if (line.getDateType() == 2) {
            if (line.isInMyWarehouse()) {
                joOuter.set("value", "In Warehouse");
            }
            else if (line.isDeliveredFromWarehouse()) {
                joOuter.set("value", "Shipped from WHSE");
            }
            else {
                joOuter.set("value", "Shipped from MFG");
            }
        }
    }

    public void setCellValue(UserContext context, CHSC_SHIPMENTLINE sl, ITransactionSetRow row,
        String strValue)
    {
        // Each edit cycles: in warehouse -> shipped from warehouse -> shipped from MFG -> in warehouse
        if (sl.getDateType() == 2) {
            // Both flags are written together on every step, so after any edit at most one of them
            // is true.
            if (sl.isInMyWarehouse()) {
                sl.setInMyWarehouse(false);
                sl.setDeliveredFromWarehouse(true);
            }
            else if (sl.isDeliveredFromWarehouse()) {
                sl.setInMyWarehouse(false);
                sl.setDeliveredFromWarehouse(false);
            }
            else {
                sl.setInMyWarehouse(true);
                sl.setDeliveredFromWarehouse(false);
            }
        }
    }
}
