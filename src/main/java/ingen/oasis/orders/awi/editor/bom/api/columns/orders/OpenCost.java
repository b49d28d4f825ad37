/*
 * A read-only currency column showing how much of a line's total buy price is not yet covered by
 * vendor invoices.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;
import istad.math.BDMath;

import java.math.BigDecimal;

import norian.json.JObject;

public class OpenCost extends OrderColumnDefinition
{
    @Override
    public String getName() { return "Open Cost"; }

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
            // Open cost is total buy price minus total vendor invoiced. For example, 500.00 bought
            // with 320.00 invoiced shows 180.00. Rows without a customer PO line show an empty
            // cell.
            BigDecimal bd = BDMath.subtract(row.getCustomerPOLine().getTotalBuyPrice(),row.getTotalVendorInvoiced());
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
