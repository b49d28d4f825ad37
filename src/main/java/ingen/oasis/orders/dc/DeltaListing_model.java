/*
 * A read-only table model that sums a customer PO's line deltas by change date. update() fetches
 * the deltas through the set's context. It skips any delta whose line is not found on the PO or
 * whose line has a nonzero split-line UID, and groups the rest into one DeltaSummary per formatted
 * date string. It then sorts the date keys into astrDate, which fixes the row order. Row i shows
 * astrDate[i] and its summary's seven release figures and seven hold figures, and listeners get a
 * whole-table event after each update.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.orders.TransactionSet;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_POLINE_DELTA;
import istad.chs.orders.DeltaSummary;
import istad.print.Styles;
import istad.swing.jtable.CurrencyEditor;
import istad.swing.jtable.TextEditor;
import istad.util.Debug;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class DeltaListing_model implements TableModel
{
    static final Styles styles = Styles.getInstance();

    /**
     * Keyed by the formatted change date. astrDate holds the same keys in row order, so the map
     * and the array must be rebuilt together, as update() does.
     */
    HashMap<String, DeltaSummary> hDeltas = new HashMap<String, DeltaSummary>();
    /**
     * Starts empty so that nothing is shown before the first update().
     */
    String[] astrDate = new String[0];

    public DeltaListing_model(TransactionSet set)
    {
        super();
        this.set = set;
    }

    public void update() throws SQLException
    {
        CHSC_PO po = set.getCustomerPO();
        ArrayList<CHSC_POLINE_DELTA> alDelta = po.getDeltas( set.getContext() );
        
        // Cleared before rebuilding, so calling update() again replaces the totals instead of
        // adding to them.
        hDeltas.clear();
        for( CHSC_POLINE_DELTA d : alDelta )
        {
            CHSC_POLINE l = po.getLineByUID( d.getLineUID() );
            // Only deltas whose line is found on this PO and has a split-line UID of 0 are summed.
            // All other deltas are skipped.
            if( l != null && l.getSplitLineUID() == 0 )
            {
                // Grouping depends only on the formatted string, so two deltas whose change dates
                // format the same land in one row.
                String strDate = styles.SDFormat( d.getChangeDate() );
                DeltaSummary ds = hDeltas.get( strDate );
                if( ds == null )
                {
                    // The first delta for a date seeds a new summary, and later deltas for that
                    // date are added to it.
                    ds = new DeltaSummary( d );
                    hDeltas.put( strDate, ds );
                } else
                {
                    ds.add( d );
                }
            }
        }
        // Row order follows the key order that getAndSortKeys returns. The keys are taken after
        // the map is complete, so the array and the map hold the same set of keys.
        astrDate = norian.util.HashMap.getAndSortKeys( hDeltas );
        fireListeners();
    }

	public java.lang.Class< ? > getColumnClass(int columnIndex)
    {
        switch (columnIndex)
        {
            case COL_Date: return( TextEditor.class );
            case COL_DeltaReleaseCommission: return( CurrencyEditor.class );
            case COL_DeltaReleaseOverage: return( CurrencyEditor.class );
            case COL_DeltaReleaseOverageSplit: return( CurrencyEditor.class );
            case COL_DeltaReleaseNetPrice: return( CurrencyEditor.class );
            case COL_DeltaReleaseBuyPrice: return( CurrencyEditor.class );
            case COL_DeltaReleaseMarkup: return( CurrencyEditor.class );
            case COL_DeltaReleaseSellPrice: return( CurrencyEditor.class );
            case COL_DeltaHoldCommission: return( CurrencyEditor.class );
            case COL_DeltaHoldOverage: return( CurrencyEditor.class );
            case COL_DeltaHoldOverageSplit: return( CurrencyEditor.class );
            case COL_DeltaHoldNetPrice: return( CurrencyEditor.class );
            case COL_DeltaHoldBuyPrice: return( CurrencyEditor.class );
            case COL_DeltaHoldMarkup: return( CurrencyEditor.class );
            case COL_DeltaHoldSellPrice: return( CurrencyEditor.class );
        }
        return null;
    }

    /**
     * Columns are Date, then seven release columns (1 to 7), then seven hold columns (8 to 14).
     * Each index is the previous one plus 1, so inserting a column shifts every later index, and
     * COLS comes to 15.
     */
    static final int COL_Date = 0;
    static final int COL_DeltaReleaseCommission = COL_Date + 1;
    static final int COL_DeltaReleaseOverage = COL_DeltaReleaseCommission + 1;
    static final int COL_DeltaReleaseOverageSplit = COL_DeltaReleaseOverage + 1;
    static final int COL_DeltaReleaseNetPrice = COL_DeltaReleaseOverageSplit + 1;
    static final int COL_DeltaReleaseBuyPrice = COL_DeltaReleaseNetPrice + 1;
    static final int COL_DeltaReleaseMarkup = COL_DeltaReleaseBuyPrice + 1;
    static final int COL_DeltaReleaseSellPrice = COL_DeltaReleaseMarkup + 1;
    static final int COL_DeltaHoldCommission = COL_DeltaReleaseSellPrice + 1;
    static final int COL_DeltaHoldOverage = COL_DeltaHoldCommission + 1;
    static final int COL_DeltaHoldOverageSplit = COL_DeltaHoldOverage + 1;
    static final int COL_DeltaHoldNetPrice = COL_DeltaHoldOverageSplit + 1;
    static final int COL_DeltaHoldBuyPrice = COL_DeltaHoldNetPrice + 1;
    static final int COL_DeltaHoldMarkup = COL_DeltaHoldBuyPrice + 1;
    static final int COL_DeltaHoldSellPrice = COL_DeltaHoldMarkup + 1;
    static final int COLS = COL_DeltaHoldSellPrice + 1;
    public int getColumnCount()
    {
        return COLS;
    }

    public String getColumnName(int columnIndex)
    {
        switch (columnIndex)
        {
            case COL_Date: return( "Date" );
            case COL_DeltaReleaseCommission: return( "ReleaseCommission" );
            case COL_DeltaReleaseOverage: return( "ReleaseOverage" );
            case COL_DeltaReleaseOverageSplit: return( "ReleaseOverageSplit" );
            case COL_DeltaReleaseNetPrice: return( "ReleaseNetPrice" );
            case COL_DeltaReleaseBuyPrice: return( "ReleaseBuyPrice" );
            case COL_DeltaReleaseMarkup: return( "ReleaseMarkup" );
            case COL_DeltaReleaseSellPrice: return( "ReleaseSellPrice" );
            case COL_DeltaHoldCommission: return( "HoldCommission" );
            case COL_DeltaHoldOverage: return( "HoldOverage" );
            case COL_DeltaHoldOverageSplit: return( "HoldOverageSplit" );
            case COL_DeltaHoldNetPrice: return( "HoldNetPrice" );
            case COL_DeltaHoldBuyPrice: return( "HoldBuyPrice" );
            case COL_DeltaHoldMarkup: return( "HoldMarkup" );
            case COL_DeltaHoldSellPrice: return( "HoldSellPrice" );
        }
        return null;
    }

    TransactionSet set;

    public int getRowCount()
    {
        // The map size matches astrDate's length once update() has run.
        return( hDeltas.size() );
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        Object o = null;
        try
        {
            // rowIndex must be below getRowCount(), because it indexes the sorted key array
            // directly.
            String strDate = astrDate[ rowIndex ];
            DeltaSummary ds = hDeltas.get( strDate );
            switch (columnIndex)
            {
                case COL_Date: return( strDate );
                case COL_DeltaReleaseCommission: return( ds.getDeltaReleaseCommission() ); 
                case COL_DeltaReleaseOverage: return( ds.getDeltaReleaseOverage() ); 
                case COL_DeltaReleaseOverageSplit: return( ds.getDeltaReleaseOverageSplit() ); 
                case COL_DeltaReleaseNetPrice: return( ds.getDeltaReleaseNetPrice() ); 
                case COL_DeltaReleaseBuyPrice: return( ds.getDeltaReleaseBuyPrice() ); 
                case COL_DeltaReleaseMarkup: return( ds.getDeltaReleaseMarkup() ); 
                case COL_DeltaReleaseSellPrice: return( ds.getDeltaReleaseSellPrice() ); 
                case COL_DeltaHoldCommission: return( ds.getDeltaHoldCommission() ); 
                case COL_DeltaHoldOverage: return( ds.getDeltaHoldOverage() ); 
                case COL_DeltaHoldOverageSplit: return( ds.getDeltaHoldOverageSplit() ); 
                case COL_DeltaHoldNetPrice: return( ds.getDeltaHoldNetPrice() ); 
                case COL_DeltaHoldBuyPrice: return( ds.getDeltaHoldBuyPrice() ); 
                case COL_DeltaHoldMarkup: return( ds.getDeltaHoldMarkup() ); 
                case COL_DeltaHoldSellPrice: return( ds.getDeltaHoldSellPrice() ); 
                // A column outside 0..14 commits the set's context and then returns null.
                default: set.getContext().commit(); 
            }
        } catch( SQLException e )
        {
            // The exception is logged, and the cell returns null.
            Debug.log( e );
        }
        return( o );
    }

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
    Vector<TableModelListener> vListeners = new Vector<TableModelListener>();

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
        // A source-only event tells listeners that all rows changed, including the row count.
        TableModelEvent e = new TableModelEvent( this );
        for( TableModelListener l : vListeners )
            l.tableChanged( e );
    }

}
