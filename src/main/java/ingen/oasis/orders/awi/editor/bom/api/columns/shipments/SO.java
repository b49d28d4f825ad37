/*
 * Shows and edits the MFGOrder value of a shipment line, with no date-type check and no
 * validation: the entered text is stored as it is.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.shipments;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.ShipmentColumnDefinition;

import istad.chs.UserContext;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

import norian.json.JObject;

public class SO extends ShipmentColumnDefinition
{

    public String getName()
    {
        return ("SO");
    }

    public int getDefaultWidth()
    {
        return (50);
    }

    public String getColumnType()
    {
        return ("Text");
    }

    public void getCellValue(UserContext context, JObject joOuter, ITransactionSetRow row,
        CHSC_SHIPMENTLINE line, boolean bIncludeAnnotations)
    {
        joOuter.set("value", line.getMFGOrder());
    }

    public void setCellValue(UserContext context, CHSC_SHIPMENTLINE sl, ITransactionSetRow row,
        String strValue)
    {
        // Unlike the SCAC and Tracking columns, this setter never changes the line's date type or
        // dates.
        sl.setMFGOrder(strValue);
    }

    public String getLabel()
    {
        return ("SO:");
    }
}
