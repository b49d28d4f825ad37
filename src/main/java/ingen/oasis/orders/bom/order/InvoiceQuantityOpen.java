/*
 * Shows a read-only count of units still to be invoiced on a row's customer PO line, and hides it
 * on note, lot and INote rows. setValues subtracts the row's total customer-invoiced quantity from
 * the line quantity and flags any overrun. getValues is empty because nothing is written back.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.orders.bom.NumberCell;
import ingen.oasis.orders.bom.Util;

public class InvoiceQuantityOpen extends NumberCell
{
    public InvoiceQuantityOpen()
    {
        super.setEditable( NEVER_EDITABLE );
    }

    public void bind (IRow rowGUI, ITransactionSetRow rowTS)
    {
        super.bind ( rowGUI, rowTS );

        if (rowTS.isNote() ||
            rowTS.isLot() ||
            rowTS.isINote())
        {
            setVisible ( false );
        }
    }

    public void setValues()
    {
        if (row.getCustomerPOLine()==null)
        {
            setText("");
        }
        else
        {
            // Ordered 10 with 12 invoiced gives -2, which is shown as "-2" and takes the error
            // branch below with the tooltip "Over invoiced: 2".
            int quantityOpen =
                row.getCustomerPOLine().getQuantity() -
                row.getTotalCustomerInvoiceQuantity();

            setText ( "" + quantityOpen );

            if (quantityOpen < 0)
            {
                    int overBy = -quantityOpen;
                    getField().setBackground( Util.getErrorColor() );
                    getField().setToolTipText("Over invoiced: " + overBy );
            }
            else
            {
                getField().setBackground( getDisabledColor() );
                getField().setToolTipText ( null );
            }
        }
    }

    public void getValues(){}
}
