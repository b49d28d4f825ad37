/*
 * Editable text cell for a row's MFG quote, hidden on profit, note and INote rows and locked in
 * invoice transaction sets. setValues shows the value colored against its old copy. getValues
 * writes the text back only when it differs from the stored value, with nulls taken into account,
 * and then notifies the row GUI.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.orders.bom.TextCell;

import istad.util.StringExtras;

public class MFGQuote extends TextCell
{
    public void bind ( IRow rowGUI
                    , ITransactionSetRow rowTS )
    {
        super.bind ( rowGUI, rowTS );

        if (rowTS.isProfit() || rowTS.isNote() || rowTS.isINote())
        {
            setVisible(false);
        }

        if (rowTS.getTransactionSet().isInvoiceTS())
        {
            setEditable( NEVER_EDITABLE );
        }
    }

    public void setValues()
    {
        setText ( row.getMFGQuote() );
        setColoring( row.getMFGQuote(), row.getMFGQuoteOld() );
    }

    public void getValues()
    {
        String strOld = row.getMFGQuote();
        String strNew = getText();

        if (!StringExtras.isEqualNULL(strNew, strOld))
        {
            row.setMFGQuote (getText());
            rowGUI.updateData ( this );
        }
    }
}
