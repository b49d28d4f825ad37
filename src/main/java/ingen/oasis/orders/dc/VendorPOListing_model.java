/*
 * Read-only table model with one row per vendor PO of a transaction set, followed by one row per
 * pick of the set's customer PO. update() rebuilds the row list from the set and tells the
 * listeners that the whole table changed. getValueAt dispatches on the column constant to the
 * matching getter of the row object, then commits the set's context. edit hands a model row to its
 * row object so that it can open its own editor.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.orders.resell.TransactionSet;

import istad.chs.DBLogin;
import istad.chs.inventory.CHSC_WHSE_PICK;
import istad.chs.orders.CHSC_PO;
import istad.print.Styles;
import istad.swing.jtable.CurrencyEditor;
import istad.swing.jtable.PercentEditor;
import istad.swing.jtable.TextEditor;
import istad.util.Debug;

import java.awt.Component;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Model for vendor POs and picks assigned to the customer PO
 */
public class VendorPOListing_model implements TableModel {
	static final Styles styles = Styles.getInstance();
	
	TransactionSet set;
	
	/**
	 * Filled by update: vendor PO rows come first, then picks. The indexes passed to getValueAt
	 * and edit point into this list, and it stays empty until update is called.
	 */
	ArrayList<VendorPOListing_model_row> rows = new ArrayList<VendorPOListing_model_row>();
	
	/**
	 * These constants are both the switch keys and the column positions. COL_URI must stay last,
	 * because getColumnCount hides the final column outside web mode.
	 */
	public static final int COL_VENDOR=0;
	public static final int COL_PO = 1;
	public static final int COL_COST_FC=2;
	public static final int COL_COST=3;
	public static final int COL_COMMISSION = 4;
	public static final int COL_OVERAGESPLIT=5;
	public static final int COL_GROSS_COMMISSION=6;
	public static final int COL_AGENCY_COMMISSION=7;
	public static final int COL_SELL=8;
	public static final int COL_MARGIN=9;
	public static final int COL_GP=10;
	public static final int COL_MATERIAL_COST=11;
	public static final int COL_RESTOCK_COST=12;
	public static final int COL_FREIGHT_COST=13;
	public static final int COL_MATERIAL_SELL=14;
	public static final int COL_RESTOCK_SELL=15;
	public static final int COL_FREIGHT_SELL=16;
	public static final int COL_VENDOR_OPEN=17;
	public static final int COL_CUSTOMER_OPEN=18;
	public static final int COL_INVOICED_GP=19;
	public static final int COL_VENDOR_RECEIVED=20;
	public static final int COL_URI=21;
	/**
	 * One past the highest index, so it is the full column count including the uri column.
	 */
	public static final int COLS = 22;
	
	public VendorPOListing_model(TransactionSet set) {
		this.set = set;
	}
	public void update() {
		// The list is cleared before refilling, so calling update repeatedly does not duplicate
		// rows.
		rows.clear();
		
		// add a row for each vendor PO
		for (CHSC_PO po : set.getVendorPOs()) {
			rows.add(new VendorPOListing_model_order(set,po));
		}
		
		// add a row for each pick of the customer PO
		for (CHSC_WHSE_PICK pick : set.getPicks(set.getCustomerPO())) {
			rows.add(new VendorPOListing_model_pick(set,pick));
		}

		// A TableModelEvent built only from the source marks every row as changed, so views
		// re-read both the row count and all cells.
		fireListeners();
	}
	/**
	 * Returns an editor class per column rather than the Java type of the value. Names, PO and uri
	 * are text, the two GP columns are percent, and all others are currency. An index with no case
	 * gives null.
	 */
	public Class<?> getColumnClass(int nCol) {

		switch (nCol) {
		
		case COL_VENDOR: return TextEditor.class;
		case COL_PO:return TextEditor.class;
		case COL_COST_FC: return CurrencyEditor.class;
		case COL_COST: return CurrencyEditor.class;
		case COL_COMMISSION:return CurrencyEditor.class;
		case COL_OVERAGESPLIT:return CurrencyEditor.class;
		case COL_GROSS_COMMISSION:return CurrencyEditor.class;
		case COL_AGENCY_COMMISSION:return CurrencyEditor.class;
		case COL_SELL:return CurrencyEditor.class;
		case COL_MARGIN:return CurrencyEditor.class;
		case COL_GP:return PercentEditor.class;
		case COL_MATERIAL_COST:return CurrencyEditor.class;
		case COL_RESTOCK_COST:return CurrencyEditor.class;
		case COL_FREIGHT_COST:return CurrencyEditor.class;
		case COL_MATERIAL_SELL:return CurrencyEditor.class;
		case COL_RESTOCK_SELL: return CurrencyEditor.class;
		case COL_FREIGHT_SELL: return CurrencyEditor.class;
		case COL_VENDOR_OPEN: return CurrencyEditor.class;
		case COL_CUSTOMER_OPEN: return CurrencyEditor.class;
		case COL_INVOICED_GP: return PercentEditor.class;
		case COL_VENDOR_RECEIVED: return CurrencyEditor.class;
		case COL_URI:return TextEditor.class;
		
		default:return null;
		}
	}
	public int getColumnCount() {
		// Outside web mode the count is 21, so column 21 (uri) is never requested by the table
		// there.
		if (DBLogin.isWEB()) {
			return COLS;
		}
		
		return COLS-1;
	}
	public String getColumnName(int nCol) {
		
		switch (nCol) {
		
		case COL_VENDOR: return "Vendor";
		case COL_PO:return "PO#";
		case COL_COST_FC: return "FC Cost";
		case COL_COST: return "Cost";
		case COL_COMMISSION:return "Comm";
		case COL_OVERAGESPLIT:return "Over Split";
		case COL_GROSS_COMMISSION:return "Gros Com";
		case COL_AGENCY_COMMISSION:return "Agency Earn";
		case COL_SELL:return "Sell";
		case COL_MARGIN:return "Profit";
		case COL_GP:return "GP%";
		case COL_MATERIAL_COST:return "Inv Mat Cost";
		case COL_RESTOCK_COST:return "Inv Rstk Cost";
		case COL_FREIGHT_COST:return "Inv Frt Cost";
		case COL_MATERIAL_SELL:return "Inv Mat Sell";
		case COL_RESTOCK_SELL: return "Inv Rstk Sell";
		case COL_FREIGHT_SELL:return "Inv Frt Sell";
		case COL_VENDOR_OPEN:return "Vend Open";
		case COL_CUSTOMER_OPEN:return "Cust Open";
		case COL_INVOICED_GP:return "Inv GP%";
		case COL_VENDOR_RECEIVED:return "Vend Received";
		case COL_URI:return "uri";
		
		default:return null;
		}

	}

	public int getRowCount() {
		return rows.size();
	}
	public Object getValueAt(int nRow, int nCol) {
		
		// Stays null for an index with no case, or when the getter throws.
		Object o=null;
		
		try {
			switch (nCol) {

			case COL_VENDOR: o= rows.get(nRow).getCOL_VENDOR();break;
			case COL_PO:o= rows.get(nRow).getCOL_PO();break;
			case COL_COST_FC: o= rows.get(nRow).getCOL_COST_FC();break;
			case COL_COST: o= rows.get(nRow).getCOL_COST();break;
			case COL_COMMISSION:o= rows.get(nRow).getCOL_COMMISSION();break;
			case COL_OVERAGESPLIT:o= rows.get(nRow).getCOL_OVERAGESPLIT();break;
			case COL_GROSS_COMMISSION:o= rows.get(nRow).getCOL_GROSS_COMMISSION();break;
			case COL_AGENCY_COMMISSION:o= rows.get(nRow).getCOL_AGENCY_COMMISSION();break;
			case COL_SELL:o= rows.get(nRow).getCOL_SELL();break;
			case COL_MARGIN:o= rows.get(nRow).getCOL_MARGIN();break;
			case COL_GP:o= rows.get(nRow).getCOL_GP();break;
			case COL_MATERIAL_COST:o= rows.get(nRow).getCOL_MATERIAL_COST();break;
			case COL_RESTOCK_COST:o= rows.get(nRow).getCOL_RESTOCK_COST();break;
			case COL_FREIGHT_COST:o= rows.get(nRow).getCOL_FREIGHT_COST();break;
			case COL_MATERIAL_SELL:o= rows.get(nRow).getCOL_MATERIAL_SELL();break;
			case COL_RESTOCK_SELL: o= rows.get(nRow).getCOL_RESTOCK_SELL();break;
			case COL_FREIGHT_SELL: o= rows.get(nRow).getCOL_FREIGHT_SELL();break;
			case COL_VENDOR_OPEN: o= rows.get(nRow).getCOL_VENDOR_OPEN();break;
			case COL_CUSTOMER_OPEN: o= rows.get(nRow).getCOL_CUSTOMER_OPEN();break;
			case COL_INVOICED_GP: o= rows.get(nRow).getCOL_INVOICED_GP();break;
			case COL_VENDOR_RECEIVED: o= rows.get(nRow).getCOL_VENDOR_RECEIVED();break;
			case COL_URI: o= rows.get(nRow).getCOL_URI();break;

			}

			// The commit runs after every cell read. It is skipped when the getter throws, because
			// the exception jumps straight to the catch.
			set.getContext().commit();
		} catch (SQLException ex) {
			// SQL errors are only logged, so the cell shows null instead of the error reaching the
			// table.
			Debug.log(ex);
		}
		
		return o;
	}
	/**
	 * No cell is editable, and setValueAt ignores any value it is given.
	 */
	public boolean isCellEditable(int nRow, int nCol) {
		return false;
	}
	public void setValueAt(Object aValue, int nRow, int nCol) {
	}
	
	/**
	 * These are the listeners registered by the table; they are notified only from fireListeners,
	 * which update calls.
	 */
	Vector<TableModelListener> vListeners = new Vector<TableModelListener>();
	
	public void addTableModelListener(TableModelListener l) {
		vListeners.add(l);
	}
	public void removeTableModelListener(TableModelListener l) {
		vListeners.remove(l);
	}
	
	protected void fireListeners() {
		TableModelEvent e = new TableModelEvent(this);
		
		for (TableModelListener l: vListeners) {
			 l.tableChanged(e);
		}
	}
	/**
	 * The row index must already be a model index (the panel converts it). An index outside the
	 * list throws IndexOutOfBoundsException, which the caller reports as an error.
	 */
	public void edit(Component cmp,int row) throws Exception {
		rows.get(row).edit(cmp);
	}
}
