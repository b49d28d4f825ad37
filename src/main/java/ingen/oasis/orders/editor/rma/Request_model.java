/*
 * Adapts a transaction set's rows to a Swing TableModel for the RMA dialog. The constructor keeps
 * only rows that can stand for material, wrapping each one in a Request_model_row. Every getter
 * and setter dispatches on the COL_ constants and delegates to the row at that index. Edits go
 * straight to the row objects, and getSelected later reads their check flags. After each
 * setValueAt, every listener gets a whole-table change event.
 */
package ingen.oasis.orders.editor.rma;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.TransactionSetRow;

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
     * Rows are kept in set order, so table row n is vRows index n.
     */
    Vector<Request_model_row> vRows = new Vector<Request_model_row>();
   
/**
 * This method returns all rows the user has checked.
 * @return the checked rows
 */

    public Vector<Request_model_row> getSelected() {
        // Returns a new list on each call, in table order. It is empty when nothing is checked,
        // which print treats as a missing selection.
        Vector<Request_model_row> v = new Vector<Request_model_row>();
        
        for(Request_model_row row: vRows) {
            if(row.isChecked())
                v.add(row);
        }
        
        return v;
    }

	/**
	 * Skips blank, lot, split, profit, note and INote rows. The remaining rows are cast to
	 * TransactionSetRow, so the set must supply that class. Rows that cannot be returned are still
	 * listed, with their reason shown in the Notes column.
	 */
	Request_model(ITransactionSet set) {
        this.set = set;
        
        for(ITransactionSetRow row : set.getRows()) {
            if(row.isBlank() || row.isLot() || row.isSplit() || row.isProfit() || row.isNote() || row.isINote())
                continue;
            vRows.add(new Request_model_row((TransactionSetRow)row));
        }    
    }

    /**
     * Returns an editor class from istad.swing.jtable for each column rather than a value type;
     * any index not listed falls back to String.
     */
    public Class<?> getColumnClass(int nCol) {
        switch(nCol) {
            default:
                return String.class;
                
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
                
            case COL_NOTES:
                return TextEditor.class;
        }
    }
    
    public int getColumnCount() {
        return COLS;
    }
    
    /**
     * The dialog's preference strings list columns by these same names. Unknown indices return
     * null.
     */
    public String getColumnName(int nCol) {
        switch(nCol) {
            default:
                return null;
                
            case COL_CHECK:
                return "Sel";
                    
            case COL_QUANTITY:
                return "Qty";
                    
            case COL_TYPE:
                return "Type";
                    
            case COL_MFG:
                return "MFG";
                    
            case COL_PART:
                return "Part";
                    
            case COL_NET:
                return "Net";
                    
            case COL_SELL:
                return "Sell";
                    
            case COL_COMMISSION:
                return "Comm";
                    
            case COL_OVERAGE:
                return "Over";
                    
            case COL_MARGIN:
                return "Margin";
                    
            case COL_NOTES:
                return "Notes";
        }
    }

    public int getRowCount() {
        return vRows.size();
    }

    /**
     * Unknown columns return null, and COL_MARGIN reads the row's markup.
     */
    public Object getValueAt(int nRow,int nCol) {
        switch(nCol) {
            default:
                return null;
                
            case COL_CHECK:
                return vRows.get(nRow).getCheckObject();
                
            case COL_QUANTITY:
                return vRows.get(nRow).getQuantityObject();
                
            case COL_TYPE:
                return vRows.get(nRow).getType();
                
            case COL_MFG:
                return vRows.get(nRow).getMFG();
                
            case COL_PART:
                return vRows.get(nRow).getPart();
                
            case COL_NET:
                return vRows.get(nRow).getNetPrice();
                
            case COL_COMMISSION:
                return vRows.get(nRow).getCommission();
                
            case COL_OVERAGE:
                return vRows.get(nRow).getOverage();
                
            case COL_MARGIN:
                return vRows.get(nRow).getMarkup();
                
            case COL_SELL:
                return vRows.get(nRow).getSellPrice();
                
            case COL_NOTES:
                return vRows.get(nRow).getNote();
        }
    }

    public boolean isCellEditable(int nRow,int nCol) {
        // A row that fails isEditable (it is not a transmitted part without picks) locks every
        // cell, including the checkbox, so it cannot be checked through the table. In other rows,
        // MFG and Notes stay read-only.
        if(!vRows.get(nRow).isEditable())
            return false;
        
        switch(nCol) {
            default:
                return false;
                
            case COL_CHECK:
                return true;
                
            case COL_QUANTITY:
                return true;
                
            case COL_TYPE:
                return true;
                
            case COL_MFG:
                return false;
                
            case COL_PART:
                return true;
                
            case COL_NET:
                return true;
                
            case COL_COMMISSION:
                return true;
                
            case COL_OVERAGE:
                return true;
                
            case COL_MARGIN:
                return true;
                
            case COL_SELL:
                return true;
                
            case COL_NOTES:
                return false;
        }
    }

    /**
     * Writes go to the row object. COL_NOTES and unknown columns are ignored, but listeners are
     * notified in every case.
     */
    public void setValueAt(Object oValue,int nRow,int nCol) {
        switch(nCol) {
            case COL_CHECK:
                vRows.get(nRow).setCheck(oValue);
                break;
                
            case COL_QUANTITY:
                vRows.get(nRow).setQuantity(oValue);
                break;
                
            case COL_TYPE:
                vRows.get(nRow).setType(oValue);
                break;
                
            case COL_MFG:
                vRows.get(nRow).setMFG(oValue);
                break;
                
            case COL_PART:
                vRows.get(nRow).setPart(oValue);
                break;
                
            case COL_NET:
                vRows.get(nRow).setNetPrice(oValue);
                break;
                
            case COL_COMMISSION:
                vRows.get(nRow).setCommission(oValue);
                break;
                
            case COL_OVERAGE:
                vRows.get(nRow).setOverage(oValue);
                break;
                
            case COL_MARGIN:
                vRows.get(nRow).setMarkup(oValue);
                break;
                
            case COL_SELL:
                vRows.get(nRow).setSellPrice(oValue);
                break;
        }
        
        fireListeners();
    }

    /**
     * Raw Vector of TableModelListener entries, cast back when fired.
     */
    Vector vListeners = new Vector();

    public void addTableModelListener(TableModelListener l) {
        vListeners.add(l);
    }

    public void removeTableModelListener(TableModelListener l) {
        vListeners.remove(l);
    }

    /**
     * The event carries only the source, which in Swing's TableModelEvent means all rows may have
     * changed, so the table refreshes every cell after a single edit.
     */
    public void fireListeners() {
        if(vListeners.size() > 0) {
            TableModelEvent e = new TableModelEvent(this);
            for(int nIndex = 0; nIndex < vListeners.size(); nIndex++) {
                TableModelListener tml = (TableModelListener)vListeners.get(nIndex);

                tml.tableChanged(e);
            }
        }
    }
    
    /**
     * Model column indices. COLS must stay one more than the highest index: here 10 + 1 = 11.
     */
    public static final int COL_CHECK = 0;
    public static final int COL_QUANTITY = 1;
    public static final int COL_TYPE = 2;
    public static final int COL_MFG = 3;
    public static final int COL_PART = 4;
    public static final int COL_NET = 5;
    public static final int COL_COMMISSION = 6;
    public static final int COL_OVERAGE = 7;
    public static final int COL_MARGIN = 8;
    public static final int COL_SELL = 9;
    public static final int COL_NOTES = 10;
    
    public static final int COLS = 11;
}
