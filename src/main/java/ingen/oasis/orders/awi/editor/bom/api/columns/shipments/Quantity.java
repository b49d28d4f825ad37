/*
 * Shows and edits the quantity shipped on one shipment line, and flags it against the released
 * quantity of the PO row that owns it. The check sums every shipment of that row, so all of that
 * row's shipment lines get the same color and tooltip.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.shipments;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.ShipmentColumnDefinition;

import istad.chs.UserContext;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

import norian.json.JObject;

public class Quantity extends ShipmentColumnDefinition
{

    public String getName()
    {
        return ("SQuantity");
    }

    public int getDefaultWidth()
    {
        return (75);
    }

    public String getColumnType()
    {
        return ("Number");
    }

    public void getCellValue(UserContext context, JObject jo, ITransactionSetRow rowPO,
        CHSC_SHIPMENTLINE sl, boolean bIncludeAnnotations)
    {
        jo.set("value", sl.getQuantityShipped());
        // This runs whether or not annotations are requested. For example, with 10 released,
        // shipments of 4 and 3 sum to 7 and turn the cell yellow; shipments of 6 and 6 sum to 12
        // and get the error color; a total of exactly 10 leaves the cell plain.
        if (rowPO.getShipments() != null) {
            int nShipped = 0;
            for (CHSC_SHIPMENTLINE s : rowPO.getShipments())
                nShipped += s.getQuantityShipped();
            if (nShipped < rowPO.getReleased()) {
                jo.set("background", "yellow");
                jo.set("tooltip", "Shipped less than released");
            }
            else if (nShipped > rowPO.getReleased()) {
                jo.set("background", COLOR_SHIPMENT_ERROR);
                jo.set("tooltip", "Shipped MORE than released!");
            }
        }
    }

    public void setCellValue(UserContext context, CHSC_SHIPMENTLINE sl, ITransactionSetRow row,
        String strValue)
    {
        // The text is parsed with norian.math.Integer.parse and stored with no range check.
        sl.setQuantityShipped(norian.math.Integer.parse(strValue));
    }

    public String getLabel()
    {
        return ("Qty:");
    }
}
