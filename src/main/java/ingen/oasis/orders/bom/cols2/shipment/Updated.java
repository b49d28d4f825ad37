/*
 * Read-only "Updated" column that shows when and by whom a shipment line was last changed, as the
 * formatted update date followed by " by " and the user.
 */
package ingen.oasis.orders.bom.cols2.shipment;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.Util;

import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.supervisor.CHSC_USERS;
import istad.sql.DBObject;

import java.sql.SQLException;

import norian.util.Debug;

public class Updated extends ShipmentColumnBase {
    

    @Override
    public String getName() {
        return "Updated";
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
            // The raw user ID is kept as the fallback when the display-ID lookup fails.
            String strUser=line.getUpdateUserID();
            try {
                // Resolves the display ID through the row's context; a SQLException is logged and
                // the raw ID is shown instead.
                strUser=CHSC_USERS.getUserDisplayID(row.getContext(), line.getUpdateUserID());
            } catch (SQLException ex) {
                Debug.getInstance().log(ex);
            }
            value=Util.DFormat(line.getUpdateDate()) + " by " + strUser;
        }
        return value;
    }

    /**
     * Edits are ignored, which matches isEditable returning false.
     */
    @Override
    public void setValue(BOM_data data, ITransactionSetRow row, DBObject dbo, String strNew) {
        //read only
    }

    @Override
    public boolean isEditable(ITransactionSetRow row, DBObject dbo) {
        return false;
    }


    
}
