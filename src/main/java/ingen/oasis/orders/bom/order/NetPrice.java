/*
 * Editable number cell for a row's net price, hidden on profit, note and INote rows. setValues
 * shows the formatted price colored against its old value. When the parsed text differs, getValues
 * stores it, calls AutoPLU if the row is an orders TransactionSetRow, and then notifies the row
 * GUI.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.orders.bom.NumberCell;
import ingen.oasis.orders.bom.Row;

import istad.math.BDMath;

import java.math.BigDecimal;

public class NetPrice extends NumberCell
{

    public void bind (IRow rowGUI, ITransactionSetRow rowTS)
    {
        super.bind ( rowGUI, rowTS );

        if (rowTS.isProfit() || rowTS.isNote() || rowTS.isINote())
        {
            setVisible(false);
        }

        // In invoice sets the Row cell is locked unless the PO line's entry system is 3; a row
        // without a PO line is locked too.
        if (rowTS.getTransactionSet().isInvoiceTS() &&
            rowGUI instanceof Row &&
            (rowTS.getCustomerPOLine() == null || rowTS.getCustomerPOLine().getEntrySystem() != 3) )
        {
            setEditable( NEVER_EDITABLE );
        }
   }

    public void setValues()
    {
        setText ( styles.CFormat( row.getNetPrice() ) );
        setColoring ( row.getNetPrice(), row.getNetPriceOld() );
    }

    public void getValues()
    {
        BigDecimal bdOld = row.getNetPrice();
        BigDecimal bdNew = BDMath.convert( getText() );

        // BDMath.equal decides whether anything changed, so text that parses to the stored amount
        // leaves the row untouched.
        if (!BDMath.equal(bdNew, bdOld))
        {
            row.setNetPrice ( BDMath.convert( getText() ) );

            // AutoPLU is called after the new price is stored on the row and before updateData
            // notifies the row GUI.
            if (row instanceof TransactionSetRow)
            {
                TransactionSetRow tsrOrder = (TransactionSetRow) row;
                AutoPLU.updateNetPrice ( this, tsrOrder );
            }

            rowGUI.updateData ( this );
        }
    }
}
