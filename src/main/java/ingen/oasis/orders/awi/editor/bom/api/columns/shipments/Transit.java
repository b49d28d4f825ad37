/*
 * Shows and edits a shipment line's transit time as a whole number. The SCAC column can also
 * recalculate this value through updateTransitTime, and a later edit here replaces it.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.shipments;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.ShipmentColumnDefinition;

import istad.chs.UserContext;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

import norian.json.JObject;

public class Transit extends ShipmentColumnDefinition
{

    public String getName()
    {
        return ("Transit");
    }

    public int getDefaultWidth()
    {
        return (50);
    }

    public String getColumnType()
    {
        return ("Number");
    }

    public void getCellValue(UserContext context, JObject joOuter, ITransactionSetRow row,
        CHSC_SHIPMENTLINE line, boolean bIncludeAnnotations)
    {
        joOuter.set("value", line.getTransitTime());
    }

    public void setCellValue(UserContext context, CHSC_SHIPMENTLINE sl, ITransactionSetRow row,
        String strValue)
    {
        int n = norian.math.Integer.parse(strValue);
        // Negative input is clamped to zero; for example, "-3" is stored as 0. Positive values
        // have no upper bound.
        if (n < 0)
            n = 0;
        sl.setTransitTime(n);
    }

    public String getLabel()
    {
        return ("Transit:");
    }
}
