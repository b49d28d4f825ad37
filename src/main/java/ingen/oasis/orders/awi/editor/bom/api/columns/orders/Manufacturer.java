/*
 * A text column for a row's manufacturer display ID, with choices supplied by the dropdown class
 * it names. For transmitted orders the cell is locked and edits are ignored.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;

import norian.json.JObject;

public class Manufacturer extends OrderColumnDefinition
{
    @Override
    public String getName()
    {
        return("Manufacturer");
    }

    @Override
    public int getDefaultWidth()
    {
        return(100);
    }

    @Override
    public String getColumnType()
    { 
        return("Text");
    }

    @Override
    public void getCellValue( UserContext context, JObject jo, ITransactionSetRow rowPO, boolean bIncludeAnnotations )
    {
        jo.set( "value", rowPO.getManufacturerDisplayID() );
        if ( rowPO.getTransactionSet().isCustomerOrderTransmitted() )
        {
            jo.set( "editable", "N" );
            jo.set( "background", "#F4F4F4" );
        }
    }

    @Override
    public void setCellValue( ITransactionSetRow porow, String strValue )
    {
        // The typed value is passed straight to the row, and only while the customer order is
        // untransmitted.
        if ( !porow.getTransactionSet().isCustomerOrderTransmitted() )
            porow.setManufacturerDisplayID(strValue);
    }

    @Override
    public String getDropdownClass() 
    { 
        // The dropdown is given as a fully qualified class name in a string. Renaming or moving
        // that class is therefore not caught at compile time.
        return("ingen.oasis.orders.awi.editor.bom.api.dropdown.ManufacturerDropdown"); 
    }
}
