/*
 * Editable number cell for a row's overage percentage, formatted with PFormat100 and colored
 * against its old value. Unlike the overage amount cell, it stays visible on profit rows; only
 * note and INote rows hide it. getValues parses the text with BDMath.convert and, when the value
 * has changed, stores it and notifies the row GUI.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.orders.bom.NumberCell;
import ingen.oasis.orders.bom.Row;

import istad.math.BDMath;

import java.math.BigDecimal;

public class OveragePercent extends NumberCell
{
    public void bind (IRow rowGUI, ITransactionSetRow rowTS)
    {
        super.bind ( rowGUI, rowTS );

        if (rowTS.isNote() || rowTS.isINote())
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
        setText ( styles.PFormat100( row.getOveragePercent() ) );
        setColoring ( row.getOveragePercent(), row.getOveragePercentOld() );
    }

    public void getValues()
    {
        BigDecimal bdOld = row.getOveragePercent();
        BigDecimal bdNew = BDMath.convert( getText() );

        // Equal values skip both the setter and the notification, so unchanged text causes no
        // update on the row.
        if (!BDMath.equal(bdNew, bdOld))
        {
            row.setOveragePercent ( BDMath.convert( getText() ) );
            rowGUI.updateData ( this );
        }
    }
}
