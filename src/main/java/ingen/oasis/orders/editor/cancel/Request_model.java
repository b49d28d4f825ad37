/*
 * Lists the transaction-set lines whose cancelled flag differs from the requested mode as a
 * ten-column Swing table with a tick column, each table row backed by one Request_model_row in
 * vRows. The constructor filters the set's rows once. After that, a JTable reads through
 * getValueAt and writes through setValueAt, and each change ends in fireListeners so views redraw.
 * selectAll and getSelected let the surrounding editor tick or untick everything, then collect the
 * ticked rows in table order.
 */
package ingen.oasis.orders.editor.cancel;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.swing.jtable.CenterTextEditor;
import istad.swing.jtable.CheckEditor;
import istad.swing.jtable.CurrencyEditor;
import istad.swing.jtable.NumberEditor;
import istad.swing.jtable.PercentEditor;
import istad.swing.jtable.TextEditor;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class Request_model implements TableModel {
    ITransactionSet set;
    /**
     * Rows keep the order of the set's rows that pass the constructor's filter, so a table row
     * index is a direct index into this vector.
     */
    Vector<Request_model_row> vRows = new Vector<Request_model_row>();
    /**
     * Every switch below uses these indexes. COLS must equal the number of column constants, since
     * getColumnCount returns it and the switches return null for any index they don't know.
     */
    public static final int COL_CHECK = 0;  //Boolean Editor
    public static final int COL_QUANTITY = 1;  //Qty
    public static final int COL_TYPE = 2;
    public static final int COL_MFG = 3;
    public static final int COL_PART = 4;  //Part Number
    public static final int COL_NET = 5;     //Net price
    public static final int COL_COMMISSION = 6;  //Comm. Percent
    public static final int COL_OVERAGE = 7;  //Overage
    public static final int COL_MARGIN = 8;
    public static final int COL_SELL = 9;
    public static final int COLS = 10;

    /**
     * Sets every row's tick, then fires a single change event for the whole table rather than one
     * per row.
     */
    public void selectAll( boolean b ) {
        for (Request_model_row row : vRows)
            row.setChecked( b );
        fireListeners();
        return;
    }

    /**
     * Returns a new vector of ticked rows in table order, which is empty (not null) when nothing
     * is ticked.
     */
    public Vector<Request_model_row> getSelected() {
        Vector<Request_model_row> v = new Vector<Request_model_row>();
        for (Request_model_row row : vRows)
            if (row.isChecked())
                v.add( row );
        return v;
    }

    /**
     * Blank, split, profit, note and INote rows are skipped. A row is also skipped when its
     * cancelled flag equals bCancel, so true lists uncancelled lines and false lists cancelled
     * ones.
     */
    Request_model( ITransactionSet set, boolean bCancel ) {
        this.set = set;
        for (ITransactionSetRow row : set.getRows()) {
            if (row.isBlank())
                continue;
            if (row.isSplit())
                continue;
            if (row.isProfit())
                continue;
            if (row.isNote())
                continue;
            if (row.isINote())
                continue;
            if (bCancel == row.isCancelled())
                continue;
            // Rows of the resell class are kept only when they have a vendor PO line, so every
            // resell-class row listed here has one.
            if (row instanceof ingen.oasis.orders.resell.TransactionSetRow) {
                ingen.oasis.orders.resell.TransactionSetRow tsrRS =
                        (ingen.oasis.orders.resell.TransactionSetRow)row;
                if (tsrRS.getVendorPOLine() != null)
                    vRows.add( new Request_model_row(
                                   (ingen.oasis.orders.TransactionSetRow)row, bCancel ) );
            } else
                vRows.add( new Request_model_row(
                               (ingen.oasis.orders.TransactionSetRow)row, bCancel ) );
        }
        return;
    }

    /**
     * Returns an editor class for each column rather than the cell value's type. Any unknown index
     * falls back to String.
     */
    public Class<?> getColumnClass( int nCol ) {
        switch( nCol ) {
        case COL_CHECK:
            return CheckEditor.class;
        case COL_QUANTITY:
            return NumberEditor.class;
        case COL_TYPE:
            return CenterTextEditor.class;
        case COL_MFG:
            return TextEditor.class;
        case COL_PART:
            return TextEditor.class;
        case COL_NET:
            return CurrencyEditor.class;
        case COL_COMMISSION:
            return PercentEditor.class;
        case COL_OVERAGE:
            return CurrencyEditor.class;
        case COL_MARGIN:
            return CurrencyEditor.class;
        case COL_SELL:
            return CurrencyEditor.class;
        default:
            return String.class;
        }
    }

    public int getColumnCount() {
        return( COLS );
    }

    public String getColumnName( int nCol ) {
        switch( nCol ) {
        case COL_CHECK:
            return( "Sel" );
        case COL_QUANTITY:
            return( "Qty" );
        case COL_TYPE:
            return( "Type" );
        case COL_MFG:
            return( "MFG" );
        case COL_PART:
            return ( "Part" );
        case COL_NET:
            return( "Net" );
        case COL_COMMISSION:
            return( "Comm" );
        case COL_OVERAGE:
            return( "Over" );
        case COL_MARGIN:
            return( "Margin" );
        case COL_SELL:
            return( "Sell" );
        }
        return( null );
    }

    public int getRowCount() {
        return( vRows.size() );
    }

    /**
     * Reads straight from the backing row. Margin shows the row's markup, and Sell is computed by
     * the row on each call rather than stored.
     */
    public Object getValueAt( int nRow, int nCol ) {
        switch( nCol ) {
        case COL_CHECK:
            return( vRows.get( nRow ).getCheckObject() );
        case COL_QUANTITY:
            return( vRows.get( nRow ).getQuantityObject() );
        case COL_TYPE:
            return( vRows.get( nRow ).getType() );
        case COL_MFG:
                return( vRows.get( nRow ).getMFG() );
        case COL_PART:
            return ( vRows.get( nRow ).getPart() );
        case COL_NET:
            return( vRows.get( nRow ).getNetPrice() );
        case COL_COMMISSION:
            return( vRows.get( nRow ).getCommission() );
        case COL_OVERAGE:
            return( vRows.get( nRow ).getOverage() );
        case COL_MARGIN:
            return( vRows.get( nRow ).getMarkup() );
        case COL_SELL:
            return( vRows.get( nRow ).getSellPrice() );
        }
        return( null );
    }

    /**
     * Edits made in the table only arrive for COL_CHECK. The other setValueAt cases serve direct
     * callers.
     */
    public boolean isCellEditable( int nRow, int nCol ) {
        switch( nCol ) {
        case COL_CHECK:
            return( true );
        }
        return( false );
    }

    /**
     * Hands the raw value to the matching row setter, which ignores a value of the wrong type.
     * Setters other than the tick and MFG also tick the row, and price setters recompute linked
     * prices. A whole-table event fires even when nothing changed.
     */
    public void setValueAt( Object oValue, int nRow, int nCol ) {
        switch( nCol ) {
        case COL_CHECK:
            vRows.get( nRow ).setCheck( oValue );
            break;
        case COL_QUANTITY:
            vRows.get( nRow ).setQuantity( oValue );
            break;
        case COL_TYPE:
            vRows.get( nRow ).setType( oValue );
            break;
        case COL_MFG:
                vRows.get( nRow ).setMFG( oValue );
            break;
        case COL_PART:
            vRows.get( nRow ).setPart( oValue );
            break;
        case COL_NET:
            vRows.get( nRow ).setNetPrice( oValue );
            break;
        case COL_COMMISSION:
            vRows.get( nRow ).setCommission( oValue );
            break;
        case COL_OVERAGE:
            vRows.get( nRow ).setOverage( oValue );
            break;
        case COL_MARGIN:
            vRows.get( nRow ).setMarkup( oValue );
            break;
        case COL_SELL:
            vRows.get( nRow ).setSellPrice( oValue );
            break;
        }
        fireListeners();
        return;
    }

    /**
     * Listeners are kept in registration order. Duplicates are allowed and each copy is notified.
     */
    Vector vListeners = new Vector();

    public void addTableModelListener( TableModelListener l ) {
        vListeners.add( l );
        return;
    }

    public void removeTableModelListener( TableModelListener l ) {
        vListeners.remove( l );
        return;
    }

    /**
     * Sends one TableModelEvent built from just the model, which Swing reads as all rows possibly
     * changed, to each listener in order.
     */
    public void fireListeners() {
        if (vListeners.size() > 0) {
            TableModelEvent e = new TableModelEvent( this );
            for (int nIndex = 0;nIndex < vListeners.size();nIndex++) {
                TableModelListener tml = (TableModelListener)
                                             vListeners.get(nIndex);
                tml.tableChanged( e );
            }
        }
        return;
    }
}
