/*
 * Editable number cell for a row's margin, hidden on profit, note and INote rows and locked for
 * Row GUIs in invoice sets. setValues formats the BigDecimal with CFormat. getValues parses the
 * text back with BDMath.convert, and only when BDMath.equal reports a difference does it store the
 * value and notify the row GUI, so an unchanged edit triggers no update.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.orders.bom.NumberCell;
import ingen.oasis.orders.bom.Row;

import istad.math.BDMath;

import java.math.BigDecimal;

public class Margin extends NumberCell
{
    public void bind (IRow rowGUI, ITransactionSetRow rowTS)
    {
        super.bind ( rowGUI, rowTS );

        if (rowTS.isProfit() || rowTS.isNote() || rowTS.isINote())
        {
            setVisible(false);
        }

        if (rowTS.getTransactionSet().isInvoiceTS() &&
            rowGUI instanceof Row)
        {
            setEditable( NEVER_EDITABLE );
        }
   }

    public void setValues()
    {
        setText ( styles.CFormat( row.getMargin() ) );
        setColoring ( row.getMargin(), row.getMarginOld() );
    }

    public void getValues()
    {
        BigDecimal bdOld = row.getMargin();
        BigDecimal bdNew = BDMath.convert( getText() );

        if (!BDMath.equal(bdNew, bdOld) )
        {
            row.setMargin  ( BDMath.convert( getText() ) );
            rowGUI.updateData ( this );
        }
    }

}
