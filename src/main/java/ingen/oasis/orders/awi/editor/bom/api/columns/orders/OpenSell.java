/*
 * A read-only currency column showing how much of a line's total sell price has not yet been
 * invoiced to the customer.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;
import istad.math.BDMath;

import java.math.BigDecimal;

import norian.json.JObject;

public class OpenSell extends OrderColumnDefinition
{
    @Override
    public String getName() { return "Open Sell"; }

    @Override
    public int getDefaultWidth()
    {
        return(75);
    }

    @Override
    public String getColumnType()
    { 
        return("Currency");
    }

    @Override
    public void getCellValue( UserContext context, JObject jo, ITransactionSetRow row, boolean bIncludeAnnotations )
    {
        String strValue = "";

        if ( row.getCustomerPOLine() != null )
        {
            // Open sell is total sell price minus total customer invoiced. For example, 800.00
            // sold with 250.00 invoiced shows 550.00. Rows without a customer PO line show an
            // empty cell.
            BigDecimal bd = BDMath.subtract(row.getCustomerPOLine().getTotalSellPrice(),row.getTotalCustomerInvoiced());
            strValue = styles.CFormat(bd);
        }

        jo.set( "value", strValue );
        jo.set( "editable", "N" );
        jo.set( "background", "#F4F4F4" );
    }

    @Override
    public void setCellValue( ITransactionSetRow row, String strNew )
    {
    }
}
