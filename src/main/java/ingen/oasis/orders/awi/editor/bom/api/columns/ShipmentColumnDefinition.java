package ingen.oasis.orders.awi.editor.bom.api.columns;

import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.chs.UserContext;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

import norian.json.JObject;

/**
 * Base for columns bound to one shipment line. Setting a value also receives the user context and
 * that line along with the row.
 */
public abstract class ShipmentColumnDefinition extends OrderColumnBaseDefinition 
{

    /** Call back for getting the value from the row. */
    public abstract void getCellValue(   UserContext context, JObject joShipLine, 
                                        ITransactionSetRow row, CHSC_SHIPMENTLINE line,
                                        boolean bIncludeAnnotations );
    
    /** Call back for setting the value in the row. */
    public abstract void setCellValue(   UserContext context, CHSC_SHIPMENTLINE line,
                                        ITransactionSetRow row, String strValue );
}
