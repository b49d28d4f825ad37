/*
 * Text cell with a drop-down of part-quantity codes for a row, hidden on profit and INote rows and
 * locked for Row GUIs in invoice sets. The first getElement or getModelSize call loads the code
 * list. Every entry is offered, labeled with its code description. Selecting one puts its code
 * into the text, which getValues stores on the row when it has changed.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.orders.bom.Row;
import ingen.oasis.orders.bom.TextCellWithDropDown;

import istad.chs.plu.CHSC_PART_QUANTITY;
import istad.util.Debug;
import istad.util.StringExtras;

import java.sql.SQLException;

import javax.swing.JMenuItem;

public class PQ extends TextCellWithDropDown
{
    /**
     * Static, so one list is shared by every PQ cell and loaded once, through the connection of
     * whichever row first needs it; a failed load leaves it null, so a later call tries again.
     */
    static CHSC_PART_QUANTITY[] pqs = null;

    void init()
        throws SQLException
    {
        if (pqs==null)
        {
            try
            {
                pqs = CHSC_PART_QUANTITY.getAll ( getRowTS().getConnection() );
            }
            catch (SQLException ex)
            {
                throw ex;
            }
        }
    }

    public void bind (IRow rowGUI, ITransactionSetRow rowTS)
    {
        super.bind ( rowGUI, rowTS );

        if (rowTS.isProfit() || rowTS.isINote())
        {
            setVisible(false);
        }

        if (rowTS.getTransactionSet().isInvoiceTS() &&
            rowGUI instanceof Row)
        {
            setEditable ( NEVER_EDITABLE );
        }
    }

    public Object getElement (int index)
    {
        try {init();} catch (SQLException ex){Debug.log(ex); return null;}
        return pqs[index];
    }

    public int getModelSize()
    {
        try {init();} catch (SQLException ex){Debug.log(ex); return 0;}
        return pqs.length;
    }

    public JMenuItem createMenuItem(Object item, String text)
    {
        CHSC_PART_QUANTITY pq = (CHSC_PART_QUANTITY) item;
        // The typed text is not used here, so no entry is filtered out of the menu.
        return new JMenuItem ( pq.getCodeDescription() );
    }

    public void selected (Object item)
    {
        CHSC_PART_QUANTITY pq = (CHSC_PART_QUANTITY) item;
        setText ( pq.getCode() );
    }

    public void setValues()
    {
        setText ( row.getPartQuantity() );
    }

    public void getValues()
    {
        String strOld = row.getPartQuantity();
        String strNew = getText();

        if (!StringExtras.isEqualNULL(strNew, strOld))
        {
            row.setPartQuantity( getText() );
            rowGUI.updateData ( this );
        }
    }
}
