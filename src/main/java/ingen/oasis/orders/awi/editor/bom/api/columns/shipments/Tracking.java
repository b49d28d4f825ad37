/*
 * Shows and edits a shipment line's pro number using the same date-type rules as the SCAC column.
 * A non-blank entry on a type 0 or 1 line sets type 2 and copies the schedule date as the ship
 * date. Clearing the number on a shipped line reverts it to type 1 only when the SCAC is blank
 * too.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.shipments;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.ShipmentColumnDefinition;

import istad.chs.UserContext;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

import java.util.Date;

import norian.json.JObject;
import norian.util.NString;

public class Tracking extends ShipmentColumnDefinition
{

    public String getName()
    {
        return ("Tracking");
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
        if (line.getDateType() == 2)
            joOuter.set("value", line.getProNumber());
    }

    public void setCellValue(UserContext context, CHSC_SHIPMENTLINE sl, ITransactionSetRow row,
        String strValue)
    {
        switch (sl.getDateType()) {
        case 0:
        case 1:
            if (!NString.isBlank(strValue)) {
                Date date = sl.getScheduleDate();
                sl.setDateType(2);
                sl.setDateShipped(date);
                sl.setProNumber(strValue);

                // Both fallbacks fill in "N/A", and no transit update runs here. Because the SCAC
                // then holds "N/A", clearing the pro number later does not revert the line to type
                // 1.
                if (NString.isBlank(sl.getMFGWHSEID()))
                    sl.setMFGWHSEID("N/A");
                if (NString.isBlank(sl.getSCAC()))
                    sl.setSCAC("N/A");
            }
            break;

        case 2:
            if (NString.isBlank(strValue) && NString.isBlank(sl.getSCAC())) {
                sl.setDateType(1);
                sl.setDateShippedD(null);
            }
            break;
        }
        // The value is stored for every date type, including a blank value.
        sl.setProNumber(strValue);
    }

    public String getLabel()
    {
        return ("Track:");
    }

}
