/*
 * A read-only Swing table model that lists the customer POs of a TransactionSet, one row per PO
 * and seven columns. Nothing is loaded until update() runs: it replaces the cached list from
 * set.getCustomerPOs() and then tells every registered listener that the whole table changed.
 * getValueAt reads the cached PO for the row. The customer name is looked up through the
 * distributors factory with the set's context, and GP is computed from markup and sell at read
 * time. An SQLException is logged and gives an empty (null) cell.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.orders.consolidation.TransactionSet;

import istad.chs.orders.CHSC_PO;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.math.BDMath;
import istad.math.Constants;
import istad.print.Styles;
import istad.swing.jtable.CurrencyEditor;
import istad.swing.jtable.PercentEditor;
import istad.swing.jtable.TextEditor;
import istad.util.Debug;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class CustomerPOListing_model implements TableModel  
{
    static final Styles styles = Styles.getInstance();
    TransactionSet set;
    /**
     * cached data set
     */
    ArrayList<istad.chs.orders.CHSC_PO> vPOS;

    /**
     * Returns the cached PO at nIndex. vPOS is null until update() has run, so this needs update()
     * to have been called first.
     */
    CHSC_PO getPO( int nIndex ){ return( vPOS.get( nIndex ) ); }
    
    public CustomerPOListing_model(TransactionSet set)
    {
        super();
        this.set = set;
    }

    public void update() throws SQLException
    {
        // The list is swapped as a whole and is not merged, and the event afterwards makes views
        // re-read both the row count and every cell.
        vPOS = set.getCustomerPOs();
        fireListeners();
    }

    /**
     * Returns editor classes keyed by the COL_ constants, not the Java types of the values. An
     * index outside 0..6 gives null.
     */
    public java.lang.Class< ? > getColumnClass(int columnIndex)
    {
        switch (columnIndex)
        {
        case COL_CUSTOMER: return( TextEditor.class );
        case COL_PO: return( TextEditor.class );
        case COL_PROJECT: return( TextEditor.class );
        case COL_COST: return( CurrencyEditor.class );
        case COL_SELL: return( CurrencyEditor.class );
        case COL_MARGIN: return( CurrencyEditor.class );
        case COL_GP: return( PercentEditor.class );
        }
        return null;
    }

    /**
     * Indices run from 0 with no gaps. COLS is derived from COL_GP, so a new last column must
     * become the base of COLS and needs a case in getColumnClass, getColumnName and getValueAt.
     */
    public static final int COL_CUSTOMER = 0;
    public static final int COL_PO = 1;
    public static final int COL_PROJECT = 2;
    public static final int COL_COST = 3;
    public static final int COL_SELL = 4;
    public static final int COL_MARGIN = 5;
    public static final int COL_GP = 6;
    public static final int COLS = COL_GP+1;

    public int getColumnCount()
    {
        return COLS;
    }

    public String getColumnName(int columnIndex)
    {
        switch (columnIndex)
        {
        case COL_CUSTOMER: return( "Customer" );
        case COL_PO: return( "PO#" );
        case COL_PROJECT: return( "Project" );
        case COL_COST: return( "Cost" );
        case COL_SELL: return( "Sell" );
        case COL_MARGIN: return( "Profit" );
        case COL_GP: return( "GP%" );
        }
        return null;
    }

    public int getRowCount()
    {
        // A null cache counts as zero rows, so the model can be attached to a table before
        // update() has loaded any data.
        return (vPOS == null) ? 0 : vPOS.size(); 
    }

    public Object getValueAt(int nRow, int nCol)
    {
        try
        {
            switch(nCol)
            {
            case COL_CUSTOMER:
                // The distributor name is resolved on every call for this cell, using the PO's
                // distributor ID and the set's context. An SQLException from it is caught below.
                return( CHSC_DISTRIBUTORS_Factory.getInstance().getDistributorName(set.getContext(), vPOS.get(nRow).getDistributorID() ) );
            case COL_PO: return( vPOS.get(nRow).getPONumber() );
            case COL_PROJECT: return( vPOS.get(nRow).getProject() );
            case COL_COST: return( vPOS.get(nRow).getTotalBuyPrice() );
            case COL_SELL: return( vPOS.get(nRow).getTotalSellPrice() );
            case COL_MARGIN: return( vPOS.get(nRow).getTotalMarkup() );
            // GP is not stored on the PO. getGP derives it each time the cell is read.
            case COL_GP: return( getGP(vPOS.get(nRow) ) );
            
            }
            
        } catch (SQLException e)
        {
            // The exception is logged and not rethrown, and control falls through to return null,
            // so the cell shows as empty.
            Debug.log( e );
        }
        return( null );
    }

    /**
     * Margin is sell minus buy. It is divided by sell to 4 places and then multiplied by 100.
     * Example: sell 200 and buy 150 give 50, then 50/200 = 0.2500, and times 100 gives 25. A null
     * or zero sell returns zero rather than dividing.
     */
    BigDecimal getInvoicedGP( CHSC_PO po )
    {
        BigDecimal bdTotalSellPrice = po.getTotalSellPrice();
        BigDecimal bdTotalBuyPrice = po.getTotalBuyPrice();
        BigDecimal bdMaterial = BDMath.subtract( bdTotalSellPrice, bdTotalBuyPrice );
        BigDecimal bdMargin = bdMaterial;
        BigDecimal bdSell = bdTotalSellPrice;
        if( bdSell != null && bdSell.doubleValue() != 0 )
            // we use 4 digits for precision, then convert to a percent with 2 digits of precision
            return BDMath.divide( bdMargin, bdSell, 4 ).multiply( 
                    Constants.bd100 );
        return Constants.bd0;
    }
    
    /**
     * Uses the PO's stored total markup, not sell minus buy. It divides to only 2 places before
     * the times 100, so the percent comes out whole: markup 30 and sell 120 give 0.25, which
     * becomes 25. A null or zero sell returns null (a blank cell), where getInvoicedGP returns
     * zero.
     */
    BigDecimal getGP( CHSC_PO po )
    {
        BigDecimal bdSell = po.getTotalSellPrice();
        BigDecimal bdMargin = po.getTotalMarkup();
        if( bdSell != null && bdSell.doubleValue() != 0 )
            // we find a 2 digit percent
            return BDMath.divide( bdMargin, bdSell, 2 ).multiply( 
                    Constants.bd100 );
        return null;
    }

    /**
     * Every cell is read-only, and setValueAt ignores any value passed to it.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return false;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
    }

    /**
     * list of change listeners
     */
    ArrayList<TableModelListener> vListeners = new ArrayList<TableModelListener>();

    public void addTableModelListener(TableModelListener l)
    {
        vListeners.add( l );
    }

    public void removeTableModelListener(TableModelListener l)
    {
        vListeners.remove( l );
    }

    protected void fireListeners()
    {
        // An event built only from the source means all rows changed, so it also covers a changed
        // row count. Listeners are called on the caller's thread in the order they were added.
        TableModelEvent e = new TableModelEvent( this );
        for( TableModelListener l : vListeners )
            l.tableChanged( e );
    }

}
