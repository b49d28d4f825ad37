/*
 * Maps a shipment line's pro number to an editable "Tracking" text column, and reads as null when
 * the row object is not a shipment line. Writing a value also moves the line between scheduled and
 * shipped states. A non-blank value on a line of date type 0 or 1 turns it into type 2, with the
 * schedule date as its ship date. Clearing the value on a type-2 line that has no SCAC turns it
 * back to type 1.
 */
package ingen.oasis.orders.bom.cols2.shipment;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.sql.DBObject;

import norian.util.NString;

/**
 * BOM Column defining the Tracking string for shipment line
 */
public class Tracking extends ShipmentColumnBase {
    
    @Override
    public String getName() {
        return "Tracking";
    }
    
    @Override
    public int getType() {
        return TYPE_TEXT;
    }

    @Override
    public String getValue(BOM_data data, ITransactionSetRow row, DBObject dbo) {
        String value=null;
        if(dbo instanceof CHSC_SHIPMENTLINE){
            CHSC_SHIPMENTLINE line=(CHSC_SHIPMENTLINE)dbo;
            value=line.getProNumber();
        }
        return value;
    }

    @Override
    public void setValue(BOM_data data, ITransactionSetRow row, DBObject dbo, String strNew) {
        if(dbo instanceof CHSC_SHIPMENTLINE){
            CHSC_SHIPMENTLINE line=(CHSC_SHIPMENTLINE)dbo;
            //set the rollup scheuled shipment to confirmed shipment automatically
            switch(line.getDateType()){
                case 0:
                case 1:
                    if(!NString.isBlank(strNew)){
                        java.util.Date date=line.getScheduleDate();    //the scheduled date becomes the Date Shipped
                        line.setDateType(2);
                        line.setDateShipped(date);
                        line.setProNumber(strNew);
                        // A blank warehouse ID or SCAC is filled with "N/A", so a line promoted
                        // here never carries them empty.
                        if(NString.isBlank(line.getMFGWHSEID()))
                            line.setMFGWHSEID("N/A");
                        if(NString.isBlank(line.getSCAC()))
                            line.setSCAC("N/A");
                    }
                    break;
                case 2:
                    //if pro number and scac are blank then revert to a scheduled shipment and remove Date Shipped
                    if(NString.isBlank(strNew)&&NString.isBlank(line.getSCAC())){
                        line.setDateType(1);
                        line.setDateShippedD(null);
                    }
                    break;
            }
            // The pro number is stored in every branch, including blank values and lines that were
            // not promoted.
            line.setProNumber(strNew);
        }         
    }

    @Override
    public boolean isEditable(ITransactionSetRow row, DBObject dbo) {
        return true;
    }


    
    
}
