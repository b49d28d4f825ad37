/*
 * Text cell with a drop-down of manufacturers for a row, hidden on profit and INote rows and
 * locked for Row GUIs in invoice sets. The first getElement or getModelSize call runs init, which
 * loads the list and caches it per cell. Typed text filters the list through createMenuItem.
 * selected puts the chosen display ID into the text, and getValues later stores it on the row.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.orders.bom.Row;
import ingen.oasis.orders.bom.TextCellWithDropDown;
import ingen.oasis.orders.resell.TransactionSetRow;

import istad.chs.quotes.QuoteLineMenuItem;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.swing.GUI;
import istad.util.Debug;
import istad.util.StringExtras;

import java.sql.SQLException;

import javax.swing.JMenuItem;

public class Manufacturer
    extends TextCellWithDropDown
{
    /**
     * Null until init succeeds; a failed load leaves it null, so the next call tries again.
     */
    CHSC_MANUFACTURERS[] mfgs = null;

    void init()
        throws SQLException
    {
        if (mfgs==null)
        {
            try
            {
                // Resell rows list resell manufacturers; any other row lists the child
                // manufacturers of the customer PO's manufacturer.
                if ( getRowTS() instanceof TransactionSetRow )
                {
                    GUI.setWaitCursors(this);
                    mfgs = CHSC_MANUFACTURERS_Factory.getInstance().
                        getResellManufacturers( getRowTS().getContext(), true );
                }
                else
                {
                    GUI.setWaitCursors(this);
                    mfgs = CHSC_MANUFACTURERS_Factory.getInstance().
                        getChildManufacturers
                            ( getRowTS().getContext()
                            , getRowTS().getTransactionSet().
                                getCustomerPO().getManufacturerID() );
                }

                // Commits the context after the query on either branch, before the cursor is
                // restored.
                getRowTS().getContext().commit();
            }
            catch (SQLException ex)
            {
                Debug.log(ex);
                GUI.setDefaultCursors(this);
                throw ex;
            }

            // Restores the cursor after a successful load; the catch restores it when the load fails.
            GUI.setDefaultCursors(this);
        }
    }

    public void bind (IRow rowGUI, ITransactionSetRow rowTS)
    {
        super.bind ( rowGUI, rowTS  );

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
       // If the load fails, the error is logged and null is returned in place of an element.
       try {init();} catch (SQLException ex){Debug.log(ex); return null;}
       return mfgs[index];
    }

    public int getModelSize()
    {
       try {init();} catch (SQLException ex){Debug.log(ex); return 0;}
       return mfgs.length;
    }

    public JMenuItem createMenuItem(Object item, String text)
    {
        CHSC_MANUFACTURERS mfg = (CHSC_MANUFACTURERS) item;

        // The display ID is matched as stored while the name is uppercased, so typing "ab" matches
        // an ID that begins "AB" or a name that begins "Ab". Returning null leaves the item out of
        // the menu.
        if (mfg.getDisplayID().startsWith(text.toUpperCase()) ||
            mfg.getManufacturerName().toUpperCase().
                startsWith(text.toUpperCase()))
        {
            return new QuoteLineMenuItem( mfg );
        }

        return null;
    }

    public void selected (Object item)
    {
        CHSC_MANUFACTURERS mfg = (CHSC_MANUFACTURERS) item;
        setText ( mfg.getDisplayID() );
    }

    public void setValues()
    {
        setText ( row.getManufacturerDisplayID() );
        setColoring( row.getManufacturerID(), row.getManufacturerIDOld() );
    }

    public void getValues()
    {
        // The untrimmed text is compared, so " X" against a stored "X" counts as a change, and "X"
        // is stored.
        String strOld = row.getManufacturerDisplayID();
        String strNew = getText();

        if (!StringExtras.isEqualNULL(strNew, strOld))
        {
            row.setManufacturerDisplayID ( getText().trim() );
            rowGUI.updateData ( this );
        }
    }
}
