/*
 * Read-only cell for the cost still open on a row's customer PO line, worked out as the total buy
 * price minus the total vendor-invoiced amount. It is blank without a PO line and hidden on note
 * and INote rows.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.orders.bom.NumberCell;

import istad.math.BDMath;

import java.math.BigDecimal;

public class OpenCost extends NumberCell
{
    public OpenCost()
    {
        super.setEditable( NEVER_EDITABLE );
    }

    public void bind (IRow rowGUI, TransactionSetRow rowTS)
    {
        super.bind ( rowGUI, rowTS );

        if (rowTS.isNote() || rowTS.isINote())
        {
            setVisible(false);
        }
    }

    public void setValues()
    {
        if (row.getCustomerPOLine() != null)
        {
            // A buy total of 500.00 with 320.00 vendor-invoiced gives 180.00 before CFormat
            // formats it.
            BigDecimal bd =
                BDMath.subtract
                    ( row.getCustomerPOLine().getTotalBuyPrice()
                    , row.getTotalVendorInvoiced() );

            setText ( styles.CFormat( bd ) );
        }
        else
        {
            setText ( "" );
        }

    }

    public void getValues(){}
}
