/*
 * A percentage cell for the restock sell side of a transaction-set row, the counterpart of the
 * restock cost cell. It is visible only for vendor-invoice restock rows, and its own flag decides
 * whether RowInvoice.updateSizes splits the Sell column between this cell and the sell price.
 * Values go out through styles.P2Format100 and come back through BDMath.
 */
package ingen.oasis.orders.bom.invoice;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.orders.bom.NumberCell;

import istad.math.BDMath;

import java.math.BigDecimal;

public class RestockSellPercentage
        extends NumberCell
{

    RowInvoice rowGUI;
    ITransactionSet set;
    TransactionSetRow setRow;

    /**
     * isVisible returns this flag rather than the superclass state, and only setVisible changes
     * it.
     */
    boolean bVisible = true;

    public void setVisible(boolean visible)
    {
        bVisible = visible;
        super.setVisible(visible);
    }

    public boolean isVisible()
    {
        return bVisible;
    }

    public RestockSellPercentage()
    {
    }

    public void setValues(RowInvoice rowGUI, ITransactionSet set, TransactionSetRow setRow)
    {
        this.rowGUI = rowGUI;
        this.set = set;
        this.setRow = setRow;
        bind(rowGUI.getGUIParent(), null);
        
        // Rows that are not vendor-invoice restock rows hide the cell, and it is never shown again
        // from here.
        if (setRow.isVendorInvoice() && setRow.isRestock())
        {
            
        }
        else
            setVisible(false);
    }

    public void setValues()
    {
        setText(styles.P2Format100(setRow.getRestockSellPercentage()));
    }

    public void getValues()
    {
        BigDecimal bd = BDMath.convert(getText());
        // An unchanged percentage causes no write and no parent refresh.
        if (!BDMath.equal(bd, setRow.getRestockSellPercentage()))
        {
            setRow.setRestockSellPercentage(bd);
            rowGUI.getGUIParent().updateData(this);
        }
    }

}
