/*
 * Shows and edits a row's MFGQuote as free text, and locks the cell once the customer order is
 * transmitted.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;
import istad.util.StringExtras;

import norian.json.JObject;

public class MFGQuote extends OrderColumnDefinition
{
    @Override
    public String getName() { return "MFGQuote"; }

    @Override
    public int getDefaultWidth()
    {
        return(150);
    }

    @Override
    public String getColumnType()
    { 
        return("Text");
    }

    @Override
    public void getCellValue( UserContext context, JObject jo, ITransactionSetRow row, boolean bIncludeAnnotations )
    {
        jo.set( "value", row.getMFGQuote() );

        // For a transmitted order, editable is set to "N" along with the fixed background.
        // Otherwise neither key is set, and the cell keeps the grid's defaults.
        if ( row.getTransactionSet().isCustomerOrderTransmitted() )
        {
            jo.set( "editable", "N" );
            jo.set( "background", "#F4F4F4" );
        }
    }

    @Override
    public void setCellValue( ITransactionSetRow row, String strNew )
    {
        if ( !row.getTransactionSet().isCustomerOrderTransmitted() )
        {
            String strOld = row.getMFGQuote();
            // The setter runs only when the value really changes, and edits made after
            // transmission never reach this check.
            if ( !StringExtras.isEqualNULL(strOld, strNew) )
                row.setMFGQuote(strNew);
        }
    }
}
