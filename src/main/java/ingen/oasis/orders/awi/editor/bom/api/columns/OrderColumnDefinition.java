package ingen.oasis.orders.awi.editor.bom.api.columns;

import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.chs.UserContext;

import norian.json.JObject;

/**
 * Base for columns read and written from the order row alone, with no shipment or invoice line
 * passed in.
 */
public abstract class OrderColumnDefinition extends OrderColumnBaseDefinition 
{

    /** Call back for getting the value from the row. */
    public abstract void getCellValue(   UserContext context, JObject joShipLine, 
                                        ITransactionSetRow row,
                                        boolean bIncludeAnnotations );
    
    /** Call back for setting the value in the row. */
    public abstract void setCellValue(   ITransactionSetRow row, String strValue );
}
