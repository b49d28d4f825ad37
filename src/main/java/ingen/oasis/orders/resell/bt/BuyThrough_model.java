/*
 * Table model that lists the part rows of a transaction set for the buy-through dialog, with a
 * check box and an editable agent cost on each row. The constructor wraps each non-blank part row
 * in a BuyThrough_row. Selection and agent cost live in those wrappers, while the other columns
 * read straight from the underlying transaction set row. The dialog asks the model for the
 * selected rows, the vendor PO they belong to, and whether they span more than one vendor PO.
 * Selection goes through BuyThrough_row.setSelected with the shared markup field, so agent costs
 * are filled in as rows are ticked.
 */
package ingen.oasis.orders.resell.bt;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.resell.TransactionSetRow;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.swing.LabeledNumberField;
import istad.swing.jtable.CenterTextEditor;
import istad.swing.jtable.CheckEditor;
import istad.swing.jtable.CurrencyEditor;
import istad.swing.jtable.TextEditor;

import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class BuyThrough_model implements TableModel
{
	// ===========================================================================================
	// constants
	// ===========================================================================================
	
	final static int COL_SEL             = 0;
	/**
	 * Column indexes in display order. Every switch below covers the same set, and COLS stays one
	 * past the last index.
	 */
	final static int COL_QTY             = 1;
	final static int COL_TYPE            = 2;
	final static int COL_MFG             = 3;
	final static int COL_PART            = 4;
	final static int COL_DISTRIBUTOR_BUY = 5;
	final static int COL_REP_BUY         = 6;
	final static int COL_SELL            = 7;
	final static int COLS                = 8;
	
	// ===========================================================================================
	// state variables
	// ===========================================================================================
	
	UserContext context;
	ITransactionSet set;
	/**
	 * One wrapper per listed row, in transaction set order; table row n is al.get(n).
	 */
	ArrayList<BuyThrough_row> al = new ArrayList<>();
	/**
	 * Markup field owned by the dialog, read whenever a row becomes selected.
	 */
	LabeledNumberField tfPercent;
	
	// ===========================================================================================
	// getSelected * return a list of selected rows
	// ===========================================================================================
	
	public ArrayList<BuyThrough_row> getSelected()
	{
		// Returns a new list in table order. Changing the list does not change the selection, but
		// its elements are the same row objects the table shows.
		ArrayList<BuyThrough_row> alSelected = new ArrayList<>();
		
		for (BuyThrough_row r : al)
		{
			if ( r.isSelected() )
			{
				alSelected.add(r);
			}
		}
		
		return alSelected;
	}
	
	// ===========================================================================================
	// selectAll * select all rows
	// ===========================================================================================
	
	public void selectAll()
	{
		for (BuyThrough_row r : al)
		{
			// Selecting fills the agent cost only on rows that have none or zero, so costs typed
			// by hand survive Select All.
			r.setSelected(true, tfPercent);
		}
		
		// A single event covers the whole table so the check boxes and the agent cost column are
		// redrawn.
		fireListeners();
	}
	
	// ===========================================================================================
	// selectNone * unselect all rows
	// ===========================================================================================
	
	public void selectNone()
	{
		for (BuyThrough_row r : al)
		{
			// Deselecting clears each row's agent cost.
			r.setSelected(false, tfPercent);
		}
		
		fireListeners();
	}
	
	// ===========================================================================================
	// hasHasMultipleVendorPOsSelected * return true if multiple vendor pos are selected on the order
	// ===========================================================================================
	
	public boolean hasHasMultipleVendorPOsSelected()
	{
		// Each selected row must be a TransactionSetRow; rows without a vendor PO line are skipped.
		// POs are compared by identity, so two distinct objects for the same PO count as multiple.
		boolean bMultiple = false;
		// o holds the first vendor PO found, and the scan stops at the first selected row whose PO
		// differs. Example: selected rows on POs A, none, A give false; rows on A, B give true.
		Object o = null;
		
		for (BuyThrough_row r : al)
		{
			
			if ( ! r.isSelected() ) continue;
			
			TransactionSetRow rstsr = (TransactionSetRow) r.getTSR();
			
			if ( rstsr.getVendorPOLine() == null ) continue;
			
			if ( o == null )
			{
				o = rstsr.getVendorPOLine().getPO();
			}
			else if ( o != rstsr.getVendorPOLine().getPO() )
			{
				bMultiple = true;
				break;
			}
		}
		
		return bMultiple;
	}
	
	// ===========================================================================================
	// getVendorPO * get the vendor po
	// ===========================================================================================
	
	public CHSC_PO getVendorPO()
	{
		// With several selected rows, the PO of the last one that has a vendor line is returned.
		// The result is null when nothing is selected or no selected row has a vendor line.
		CHSC_PO po = null;
		
		for (BuyThrough_row r : al)
		{
			if ( r.isSelected())
			{
				// This cast requires each selected row to be a TransactionSetRow.
				TransactionSetRow rstsr = (TransactionSetRow) r.getTSR();
				
				if ( rstsr.getVendorPOLine() != null )
				{
					po = rstsr.getVendorPOLine().getPO();
				}
			}
		}
		
		return po;
	}
	
	// ===========================================================================================
	// constructor * initialize table model
	// ===========================================================================================
	
	public BuyThrough_model (UserContext context, ITransactionSet set, LabeledNumberField tfPercent) throws Exception
	{
		this.context = context;
		this.set = set;
		this.tfPercent = tfPercent;
		
		// Rows are taken in the set's order. Only part rows that are not blank get a wrapper, so
		// table indexes need not match the set's own row positions.
		for (ITransactionSetRow tsr : set.getRows())
		{
			// 1. skip nonparts
			
			if ( ! tsr.isPart()  ) continue;
			if (   tsr.isBlank() ) continue;
			
			// 4. make row
			
			al.add( new BuyThrough_row(tsr) );
		}
	}
	
	// ===========================================================================================
	// getRowCount * return the row count
	// ===========================================================================================
	
	@Override
	public int getRowCount() 
	{
		return al.size();
	}
	
	// ===========================================================================================
	// getColumnCount * return the number of columns
	// ===========================================================================================
	
	@Override
	public int getColumnCount() 
	{
		return COLS;
	}
	
	// ===========================================================================================
	// getColumnName * return the column name
	// ===========================================================================================
	
	@Override
	public String getColumnName(int nCol) 
	{
		switch (nCol)
		{
		// An empty header sits over the check box column.
		case COL_SEL             : return "";
		case COL_QTY             : return "Qty";
		case COL_TYPE            : return "Type";
		case COL_MFG             : return "MFG";
		case COL_PART            : return "Part";
		case COL_DISTRIBUTOR_BUY : return "Dist Cost";
		case COL_REP_BUY         : return "Agent Cost";
		case COL_SELL            : return "Sell Price";
		default                  : return null;
		}
	}
	
	// ===========================================================================================
	// getColumnClass * return the column editor class
	// ===========================================================================================
	
	@Override
	public Class<?> getColumnClass(int nCol) 
	{
		switch (nCol)
		{
		// Each column reports an editor class rather than the class of its value.
		case COL_SEL             : return CheckEditor.class;
		case COL_QTY             : return CenterTextEditor.class;
		case COL_TYPE            : return CenterTextEditor.class;
		case COL_MFG             : return TextEditor.class;
		case COL_PART            : return TextEditor.class;
		case COL_DISTRIBUTOR_BUY : return CurrencyEditor.class;
		case COL_REP_BUY         : return CurrencyEditor.class;
		case COL_SELL            : return CurrencyEditor.class;
		default                  : return null;
		}
	}
	
	// ===========================================================================================
	// isCellEditable * only the selection and agent cost columns are editable
	// ===========================================================================================
	
	@Override
	public boolean isCellEditable(int nRow, int nCol) 
	{
		switch (nCol)
		{
		case COL_SEL             : return true;
		case COL_QTY             : return false;
		case COL_TYPE            : return false;
		case COL_MFG             : return false;
		case COL_PART            : return false;
		case COL_DISTRIBUTOR_BUY : return false;
		case COL_REP_BUY         : return true;
		case COL_SELL            : return false;
		default                  : return false;
		}
	}
	
	// ===========================================================================================
	// getValueAt * return the value at the given column
	// ===========================================================================================
	
	@Override
	public Object getValueAt(int nRow, int nCol) 
	{
		switch (nCol)
		{
		// Selection and agent cost come from the wrapper, and every other column reads the
		// transaction set row at call time.
		case COL_SEL             : return al.get(nRow).isSelected();
		case COL_QTY             : return al.get(nRow).getTSR().getQuantity();
		case COL_TYPE            : return al.get(nRow).getTSR().getType();
		case COL_MFG             : return al.get(nRow).getTSR().getManufacturerDisplayID();
		case COL_PART            : return al.get(nRow).getTSR().getPartNumber();
		case COL_DISTRIBUTOR_BUY : return al.get(nRow).getTSR().getBuyPrice();
		case COL_REP_BUY         : return al.get(nRow).getRepBuy();
		case COL_SELL            : return al.get(nRow).getTSR().getSellPrice();
		default                  : return null;
		}
	}
	
	// ===========================================================================================
	// setValueAt * set the value at the given column
	// ===========================================================================================
	
	@Override
	public void setValueAt(Object o, int nRow, int nCol) 
	{
		switch (nCol)
		{
		case COL_SEL             : 
			// Ticking a box goes through setSelected, so the agent cost is computed or cleared as
			// in Select All; unlike selectAll, no event is fired here.
			al.get(nRow).setSelected((Boolean)o, tfPercent);
			break;

		case COL_REP_BUY         : 
			// A typed agent cost replaces any computed one. It is kept while the row stays
			// selected and cleared on deselect.
			al.get(nRow).setRepBuy((BigDecimal) o);
			break;
		}
	}
	
	// ===========================================================================================
	// listeners
	// ===========================================================================================
	
	ArrayList<TableModelListener> alListeners = new ArrayList<>();
	
    /**
     * Listeners are kept in the order added. Duplicates are allowed, and each registration gets
     * its own call.
     */
    @Override public void addTableModelListener    (TableModelListener tl) { alListeners.add   (tl); }
    @Override public void removeTableModelListener (TableModelListener tl) { alListeners.remove(tl); }

    void fireListeners ()
    {
    	// Built from the source alone, the event tells listeners that any row's data may have
    	// changed.
    	TableModelEvent tme = new TableModelEvent(this);
    	
    	for (TableModelListener l : alListeners)
    	{
    		l.tableChanged(tme);
    	}
    }
}
