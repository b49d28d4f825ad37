/*
 * Editable number cell for a row's overage amount, hidden on profit, note and INote rows.
 * setValues shows the CFormat-formatted value colored against its old copy. getValues parses the
 * text and, only when BDMath.equal sees a change, stores it and notifies the row GUI.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.orders.bom.NumberCell;
import ingen.oasis.orders.bom.Row;

import istad.math.BDMath;

import java.math.BigDecimal;

public class Overage extends NumberCell
{

    public void bind (IRow rowGUI, ITransactionSetRow rowTS)
    {
        super.bind ( rowGUI, rowTS );

        if (rowTS.isProfit() || rowTS.isNote() || rowTS.isINote())
        {
            setVisible(false);
        }

        // In invoice sets the Row cell is locked unless the entry system is 3; a row without a PO
        // line is locked too.
        if (rowTS.getTransactionSet().isInvoiceTS() &&
            rowGUI instanceof Row &&
            (rowTS.getCustomerPOLine() == null || rowTS.getCustomerPOLine().getEntrySystem() != 3) )
        {
            setEditable( NEVER_EDITABLE );
        }
   }


    public void setValues()
    {
        setText ( styles.CFormat( row.getOverage() ) );
        setColoring ( row.getOverage(), row.getOverageOld() );
    }

    public void getValues()
    {
        BigDecimal bdOld = row.getOverage();
        BigDecimal bdNew = BDMath.convert( getText() );

        // An unchanged value, such as retyping the same amount, skips both the setter and the
        // updateData notification.
        if (!BDMath.equal(bdNew, bdOld))
        {
            row.setOverage ( BDMath.convert( getText() ) );
            rowGUI.updateData ( this );
        }
    }
}
