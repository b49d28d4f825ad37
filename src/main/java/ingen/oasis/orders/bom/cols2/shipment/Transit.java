/*
 * Shows a shipment line's transit time as an editable "Transit" text column and parses edits back
 * into it; objects that are not shipment lines read as null and ignore writes.
 */
package ingen.oasis.orders.bom.cols2.shipment;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.math.Intenger;
import istad.sql.DBObject;

public class Transit extends ShipmentColumnBase {


    @Override
    public String getName() {
        return "Transit";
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
            // The int is concatenated into text, so a zero transit time shows as "0", not as
            // blank.
            value=""+line.getTransitTime();
        }
        return value;
    }

    @Override
    public void setValue(BOM_data data, ITransactionSetRow row, DBObject dbo, String strNew) {
        if(dbo instanceof CHSC_SHIPMENTLINE){
            CHSC_SHIPMENTLINE line=(CHSC_SHIPMENTLINE)dbo;
            int time=Intenger.parse(strNew);
            // The line is written only when the parsed time differs from the stored one.
            if(time!=line.getTransitTime()){
                line.setTransitTime(time);
            }
        }
    }

    @Override
    public boolean isEditable(ITransactionSetRow row, DBObject dbo) {
        return true;
    }

    
}
