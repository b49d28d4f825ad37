/*
 * Shows and edits the one date that applies to a shipment line's date type. Type 0 shows blank,
 * type 1 shows the schedule date and type 2 shows the ship date, and annotations can add one
 * warning. setCellValue writes the date that the current type shows. A first date on a type 0 line
 * promotes it to type 1, but this column never promotes a line to type 2; the SCAC and Tracking
 * columns do that.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.shipments;

import ingen.oasis.core.awi.nww.controls.DateField;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.ShipmentColumnDefinition;
import ingen.oasis.orders.bom.cols2.Util;

import istad.chs.UserContext;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

import java.util.Date;

import norian.json.JObject;
import norian.util.NString;

public class ShipDate extends ShipmentColumnDefinition
{

    public String getName()
    {
        return ("ShipDate");
    }

    public int getDefaultWidth()
    {
        return (40);
    }

    public String getColumnType()
    {
        return ("Date");
    }

    public void getCellValue(UserContext context, JObject joOuter, ITransactionSetRow row, CHSC_SHIPMENTLINE line, boolean bIncludeAnnotations)
    {
        // Any other date type leaves the value key unset.
        switch (line.getDateType()) {
        case 0:
            joOuter.set("value", "");
            break;

        case 1:
            joOuter.set("value", DateField.formatDate(line.getScheduleDate()));
            break;

        case 2:
            joOuter.set("value", DateField.formatDate(line.getDateShipped()));
            break;
        }

        if (bIncludeAnnotations) {
            // The warnings exclude each other and are checked in order: a late line takes priority
            // over the do-not-ship-before check, which takes priority over the overdue check.
            if (line.isLate()) {
                joOuter.set("background", "yellow");
                joOuter.set("tooltip", "Item target date was: "
                    + Util.DFormat(line.getCurrentTarget()));
            }
            else if (row.getTransactionSet().getCustomerPO().getDoNotShipBefore() != null
                && line.getScheduleDate() != null
                && line.getScheduleDate().before(row.getTransactionSet().getCustomerPO().getDoNotShipBefore())) {
                // The do-not-ship-before test uses the schedule date for any date type, including
                // lines that have already shipped.
                joOuter.set("background", COLOR_SHIPMENT_ERROR);
                joOuter.set("tooltip",
                    "Ship date is before the do 'not ship before' date: "
                        + styles.DFormat(row.getTransactionSet().getCustomerPO().getDoNotShipBefore()));
            }
            else if (line.getDateType() == 1
                && line.getScheduleDate() != null
                && line.getScheduleDate().before(row.getTransactionSet().getContext().getDBTime())) {
                // Only type 1 lines whose schedule date is before the database time are reported
                // as overdue.
                joOuter.set("background", "yellow");
                joOuter.set("tooltip", "Item should have already shipped!");
            }
        }
    }

    public void setCellValue(UserContext context, CHSC_SHIPMENTLINE sl, ITransactionSetRow row,
        String strValue)
    {
        // A blank entry clears the date for types 1 and 2 but keeps the date type; on a type 0
        // line it does nothing.
        if (NString.blank(strValue)) {
            switch (sl.getDateType()) {
            case 1:
                sl.setScheduleDate(null);
                break;

            case 2:
                sl.setDateShipped(null);
                break;
            }
        }
        else {
            Date date = DateField.parseDate(strValue);
            // Text that DateField.parseDate cannot read is ignored, and the old date stays.
            if (date != null) {
                switch (sl.getDateType()) {
                // For example, typing a date on a type 0 line sets type 1 and stores that date as
                // the schedule date.
                case 0:
                    sl.setDateType(1);
                    sl.setScheduleDate(date);
                    break;

                case 1:
                    sl.setScheduleDate(date);
                    break;

                case 2:
                    sl.setDateShipped(date);
                    break;
                }
            }
        }
    }

    public String getLabel()
    {
        return ("Date:");
    }
}
