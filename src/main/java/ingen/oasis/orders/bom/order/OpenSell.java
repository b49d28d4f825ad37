/*
 * Read-only cell for the sell amount still open on a row's customer PO line, worked out as the
 * total sell price minus the total customer-invoiced amount. It is blank without a PO line and
 * hidden on note and INote rows.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.orders.bom.NumberCell;

import istad.math.BDMath;

import java.math.BigDecimal;

public class OpenSell extends NumberCell
{
    public OpenSell()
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
            // A sell total of 1200.00 with 1500.00 customer-invoiced gives -300.00, so an
            // over-invoiced line shows a negative amount.
            BigDecimal bd =
                BDMath.subtract
                    ( row.getCustomerPOLine().getTotalSellPrice()
                    , row.getTotalCustomerInvoiced() );

            setText ( styles.CFormat( bd ) );
        }
        else
        {
            setText ( "" );
        }
    }

    public void getValues(){}
}
