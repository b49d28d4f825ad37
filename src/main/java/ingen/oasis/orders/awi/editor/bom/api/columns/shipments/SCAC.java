/*
 * Shows and edits a shipment line's SCAC, and entering one marks a scheduled line as shipped.
 * getCellValue shows the code only for date type 2. With annotations on, it also checks the code
 * against the carriers loaded through the context's connection. setCellValue moves the line
 * between date types 1 and 2, depending on whether both the SCAC and the pro number are blank.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.shipments;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.ShipmentColumnDefinition;

import istad.chs.UserContext;
import istad.chs.shipments.CHSC_CARRIER;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.util.Debug;

import java.util.Date;

import norian.json.JObject;
import norian.util.NString;

public class SCAC extends ShipmentColumnDefinition
{
    public String getName()
    {
        return ("SCAC");
    }

    public int getDefaultWidth()
    {
        return (80);
    }

    public String getColumnType()
    {
        return ("Text");
    }

    public void getCellValue(UserContext context, JObject joOuter, ITransactionSetRow row,
        CHSC_SHIPMENTLINE sl, boolean bIncludeAnnotations)
    {
        if (sl.getDateType() == 2) {
            joOuter.set("value", sl.getSCAC());

            if (bIncludeAnnotations) {
                try {
                    // A blank code, or an empty or missing carrier list, leaves the cell unmarked.
                    // A lookup exception is only logged, and the cell keeps its plain value.
                    if (!NString.isBlank(sl.getSCAC())) {
                        CHSC_CARRIER[] pqs = CHSC_CARRIER.getAll(context.getAnyConnection());
                        if (pqs != null && pqs.length > 0) {
                            String strColor = "red";
                            for (CHSC_CARRIER pq : pqs)
                                if (pq.getCode().equals(sl.getSCAC())) {
                                    strColor = null;
                                    break;
                                }
                            if (strColor != null) {
                                joOuter.set("foreground", strColor);
                                joOuter.set("tooltip", "Undefined SCAC");
                            }
                            return;
                        }
                    }
                }
                catch (Exception ex) {
                    Debug.log(ex);
                }
            }
        }
    }

    public void setCellValue(UserContext context, CHSC_SHIPMENTLINE sl, ITransactionSetRow row,
        String strValue)
    {
        switch (sl.getDateType()) {
        // On a type 0 or 1 line, a non-blank code sets type 2 and copies the schedule date as the
        // ship date. For example, a line scheduled on date D becomes shipped on D.
        case 0:
        case 1:
            if (!NString.isBlank(strValue)) {
                Date date = sl.getScheduleDate();
                sl.setDateType(2);
                sl.setDateShipped(date);
                sl.setSCAC(strValue);

                // A blank MFGWHSEID is filled with "N/A" and the transit recalculation is skipped.
                // Otherwise the transit time is updated against the row's customer PO line, and
                // failures are only logged.
                if (NString.isBlank(sl.getMFGWHSEID()))
                    sl.setMFGWHSEID("N/A");
                else
                    try {
                        sl.updateTransitTime(context, row.getCustomerPOLine());
                    }
                    catch (Exception ex) {
                        Debug.log(ex);
                    }
            }
            break;

        case 2:
            // A shipped line returns to type 1, with its ship date cleared, only when the pro
            // number is blank as well.
            if (NString.isBlank(strValue) && NString.isBlank(sl.getProNumber())) {
                sl.setDateType(1);
                sl.setDateShippedD(null);
            }
            break;
        }
        // This runs for every date type, so the entered text is always stored, even when it is
        // blank.
        sl.setSCAC(strValue);
    }

    public String getLabel()
    {
        return ("SCAC:");
    }

    public String getDropdownClass()
    {
        return ("ingen.oasis.orders.awi.editor.bom.api.dropdown.SCACDropdown");
    }
}
