/*
 * Shows a row's line UID in a fixed, read-only numeric column. Edits are ignored, and getEditable
 * also reports "N".
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;

import norian.json.JObject;

public class LineNumber extends OrderColumnDefinition
{
    @Override
    public String getName() { return "Line"; }

    @Override
    public int getDefaultWidth()
    {
        return(75);
    }

    @Override
    public String getColumnType()
    { 
        return("Number");
    }

    @Override
    public void getCellValue( UserContext context, JObject jo, ITransactionSetRow rowPO, boolean bIncludeAnnotations )
    {
        // A row with no customer PO line gets an empty string, so the cell always carries a value
        // key even when there is no UID to show.
        if ( rowPO.getCustomerPOLine() != null )
            jo.set( "value", rowPO.getLineUID() );
        else
            jo.set( "value", "" );

        jo.set( "editable", "N" );
        jo.set( "background", "#F4F4F4" );
    }

    @Override
    public void setCellValue( ITransactionSetRow row, String strNew )
    {
    }

    @Override
    public String getEditable()
    {
        return("N");
    }
}
