/*
 * Shows a transaction set's rows as a flat table, as one IBOM view over a shared BOM_data. rebind
 * picks an invoice or order model for the current transaction set, installs it with a combo
 * listener, then pushes the row layout's visible columns and widths into the table. Selection,
 * find and refresh go through that model, so they rely on rebind having run. getColumnWidths reads
 * widths back into the layout columns by name, the reverse of setupPreferences. Shipping-selection
 * commands only post a message pointing the user to transaction view.
 */
package ingen.oasis.orders.bom;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.tablev.InvoiceModel;
import ingen.oasis.orders.bom.tablev.ModelBase;
import ingen.oasis.orders.bom.tablev.OrderModel;
import ingen.oasis.orders.bom.tablev.Order_TML;
import ingen.oasis.swing.bom.RowLayoutColumn;

import istad.chs.UserContext;
import istad.chs.plu.display.ComboEditorListener;
import istad.chs.plu.display.ComboTextEditor;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.sql.DBObject;
import istad.sql.IntegratedTable;
import istad.swing.GUI;
import istad.swing.Message;
import istad.swing.jtable.TableCopyPaste;

import java.awt.BorderLayout;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class TableBOM extends JPanel implements IBOM {
	BOM_data data = null ;
	IntegratedTable table = new IntegratedTable();
	ModelBase model = null ;
	
	/**
	 * Sorting and type-and-find are switched off, so row positions stay in the order the model
	 * gives them. The ComboTextEditor is registered as both editor and renderer for its own class.
	 */
	public TableBOM(BOM_data data) {
		this.data = data ;
		setLayout(new BorderLayout());
		add(table, BorderLayout.CENTER);
		table.setTypeAndFind(false);
		table.setNoInitialSort(true);
		table.setClickToSort(false);
		ComboTextEditor cte = new ComboTextEditor(new CEL()) ;
		table.getTable().setDefaultEditor(cte.getClass(), cte);
		table.getTable().setDefaultRenderer(cte.getClass(), cte);
	}
	
	public void setEditable ()  {
		if (model != null)
			model.fireListeners();
	}
	
	/**
	 * Wrapping search that starts on the row after o, the row returned by the previous call. With
	 * 5 rows and o=2 it checks rows 3, 4, 0, 1 and 2, then stops. With no previous row, nLast
	 * becomes the last index, so rows 0 to 4 are checked once. Cell text is uppercased before the
	 * match but strFind is not, so only uppercase search text can match. On a hit it moves the
	 * cell cursor there and returns the row as an Integer for the next call; otherwise it returns
	 * null.
	 */
	public Object doFind (String strFind, int nP, Object o) {
		int nLastIndex = table.getTable().getRowCount() - 1 ;
		int nLast = -1 ;
		if (o instanceof Integer)
			nLast = (Integer) o ;
		int nNext = nLast ;
		if (nNext == -1)
			nLast = Math.max(nLastIndex, 0) ;
		while (true) {
			nNext ++ ;
			if (nNext < 0)
				nNext = nLastIndex ;
			else if (nNext > nLastIndex)
				nNext = 0 ;
			for (int nCol = 0 ; nCol < table.getTable().getColumnCount() ; nCol ++) {
				String str = "" + table.getValueAt(nNext, nCol) ;
				str = str.toUpperCase() ;
				if (str.indexOf(strFind) >= 0) {
					GUI.setCell(table.getTable(), nNext, nCol);
					return nNext ;
				}
			}
			
			if (nNext == nLast)
				break ;
		}
		return null ;
	}

	public void clearMarked() {
		// TODO Marks not implemented from BOM table
	}

	/**
	 * Guards commit against re-entry if stopEditing leads back into commit.
	 */
	boolean bInCommit = false ;
	public void commit() {
		if (!bInCommit) {
			bInCommit = true ;
			table.stopEditing();
			bInCommit = false ;
		}
	}

	public void copyBOM() {
		// No copy in BOM
	}

	/**
	 * Selected table rows map to their model DBObjects by index. With no selection it falls back
	 * to the transaction set's customer PO, or to an empty array when there is no transaction set.
	 */
	public DBObject[] getSelected() {
		DBObject dbos[] = null ;
		int n[] = table.getSelectedRows();
		if (n != null && n.length > 0) {
			dbos = new DBObject[n.length];
			for (int nIndex = 0 ; nIndex < dbos.length ; nIndex ++)
				dbos[nIndex] = model.getRowDBObject(n[nIndex]) ;
		}
		if (dbos == null) {
			if (data.getTransactionSet() == null)
				dbos = new DBObject[0] ;
			else {
				dbos = new DBObject[1] ;
				dbos[0] = data.getTransactionSet().getCustomerPO() ;
			}
		}
		return dbos ;
	}

	/**
	 * Only the lead selected row is returned, so the list holds at most one entry.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<ITransactionSetRow> getSelectedTransactionSetRows() {
		ArrayList<ITransactionSetRow> a = new ArrayList();
		int n = table.getSelectedRow() ;
		if (n >= 0)
			a.add(model.getTSR(n)) ;
		return a;
	}
	
	public ITransactionSetRow getTransactionSetRowWithFocus() {
		ITransactionSetRow tsr = null ;
		int n = table.getSelectedRow();
		if (n >= 0)
			tsr = model.getTSR(n) ;
		return tsr ;
	}

	public ArrayList<ITransactionSetRow> getShowingTransactionSetRows() {
		return data.getShowingRows() ;
	}

	public void insertRow() {
		// TODO insertRow() : Implement insert row for TABLE BOM 
	}

	public void pasteBOM() {
		// TODO pasteBOM() : Implement 
	}

	/**
	 * With no transaction set this does nothing and the earlier model, if any, stays in place.
	 */
	public void rebind() {
		if (data.getTransactionSet() != null) {
			if (data.getTransactionSet().isInvoiceTS())
				model = new InvoiceModel(data) ;
			else
				model = new OrderModel(data) ;
			table.setComboListener (new Order_TML (data, table)) ;
			table.setModel(model);
			setupPreferences ();
		}
	}

	/**
	 * Builds the preference string from the visible layout columns, with names uppercased. A
	 * column "qty" of width 40 gives
	 * <PROJECTIONMODEL><COL>QTY</COL></PROJECTIONMODEL><COLUMNWIDTHS><COL><NAME>QTY</NAME><VALUE>40</VALUE></COL></COLUMNWIDTHS>.
	 */
	void setupPreferences () {
		String strProjection = "" ;
		String strWidths = "" ;
		for (RowLayoutColumn col : data.getRowLayout().getVisibleColumns()) {
			String strName = col.getName().toUpperCase();
			strProjection += "<COL>" + strName + "</COL>" ;
			strWidths += "<COL><NAME>" + strName + "</NAME><VALUE>" + col.getWidth() + "</VALUE></COL>" ;
		}
		table.setPreferences("<PROJECTIONMODEL>" + strProjection + "</PROJECTIONMODEL>" + 
						 "<COLUMNWIDTHS>" + strWidths + "</COLUMNWIDTHS>") ;
	}
	
	public void removeSelected() {
		// TODO Remove selected : Tables view
	}

	public void requestInitialFocus() {
		table.setSelectedRow(0) ;
	}

	public void requestFocus(ITransactionSetRow tsr) {
		// TODO Table Focus request not implemented
	}

	public void requestFocus(CHSC_SHIPMENTLINE line) {
		// TODO Table Focus request not implemented
	}

	public void requestFocusPartColumn(ITransactionSetRow tsr) {
		// TODO Table Part column Focus request not implemented
	}

	public void setFilterManufacturerID(String strID) {
		// TODO Table set filter manufacturer not implemented	
	}

	public void setFilterTransaction(DBObject dbo) {
		// TODO Table set filter transaction not implemented
	}

	public void setPopup(JPopupMenu popup) {
		// TODO Table set popup not implemented
	}

	public void showAll() {
		// TODO Show all rows : Table
	}

	public void showDescriptions() {
		// TODO Show descriptions : Table does not have separate descriptions line
	}

	public void showINotes() {
		// TODO Shpw internal notes
	}

	public void showNotes() {
		// TODO Show notes : Table
	}

	/**
	 * Tells the model's listeners to redraw from the current data; updateRecalulatedValues and
	 * setEditable take the same path.
	 */
	public void update() {
		if (model != null)
			model.fireListeners();
	}

	public void updateRecalulatedValues() {
		update() ;
	}

	public void updateSizes() {
		// TODO Update sizes : Table based BOM does not implement
	}

	public void selectOrderLines() {
		// The message is queued on the event thread, so the current command finishes before the
		// dialog appears.
		SwingUtilities.invokeLater(new Runnable () {

			public void run() {
				Message.msg(TableBOM.this, "Not allowed", "Not able to adjust shipping in table view. Switch to transaction view and retry command");
			}});
	}

	public void selectInvoiceLines() {
		SwingUtilities.invokeLater(new Runnable () {

			public void run() {
				Message.msg(TableBOM.this, "Not allowed", "Not able to adjust shipping in table view. Switch to transaction view and retry command");
			}});
	}

	public void selectShipmentLines() {
		SwingUtilities.invokeLater(new Runnable () {

			public void run() {
				Message.msg(TableBOM.this, "Not allowed", "Not able to adjust shipping in table view. Switch to transaction view and retry command");
			}});
	}

	/**
	 * Returns an empty list at once, before the queued message shows, so callers always receive no
	 * shipments here.
	 */
	public ArrayList<CHSC_SHIPMENTLINE> getSelectedShipments() {
		SwingUtilities.invokeLater(new Runnable () {

			public void run() {
				Message.msg(TableBOM.this, "Not allowed", "Not able to adjust shipping in table view. Switch to transaction view and retry command");
			}});
		return new ArrayList<CHSC_SHIPMENTLINE>() ;
	}

	/**
	 * Gives the combo editor its context from the current transaction set. getManufacturer treats
	 * the table row number as the index into the transaction set's row list.
	 */
	public class CEL implements ComboEditorListener {
		public int getPopupDelay(int nCol) {
			return 3  ;
		}

		public CHSC_MANUFACTURERS getManufacturer(int nRow) throws SQLException {
			ITransactionSetRow row = (ITransactionSetRow) data.getTransactionSet().getRows().get(nRow) ;
			return row.getManufacturer();
		}

		public DBObject getDBOReference() {
			return data.getTransactionSet().getCustomerPO();
		}
		public boolean getForQuotes() {
			return false ;
		}
		public UserContext getContext() {
			return data.getTransactionSet().getContext() ;
		}
	}

	public void setInvoiceBOM(boolean b) {
		// TODO TablesView does not show invoice bom currently
	}

	public void setZoom(int nZoom) {
		// TODO No zoom for TablesView.
		
	}

	public void copy() {
		TableCopyPaste.copy(table.getTable()) ;
	}

	public void paste() {
		TableCopyPaste.paste(table.getTable());
	}

	/**
	 * Writes only when both a row and a column are selected.
	 */
	public void setValueAtSelectedCell(String str) {
		int nRow = table.getTable().getSelectedRow();
		int nCol = table.getTable().getSelectedColumn() ;
		if (nRow >= 0 && nCol >= 0)
			table.getTable().setValueAt(str, nRow, nCol);
	}

	/**
	 * Each layout column takes the preferred width of the table column whose name matches it,
	 * ignoring case. Layout columns with no matching table column keep their old width.
	 */
	public void getColumnWidths(Vector <RowLayoutColumn> v) {
		Iterator itc = v.iterator() ;
		while (itc.hasNext()) {
			RowLayoutColumn col = (RowLayoutColumn) itc.next() ;
			for (int nIndex = 0 ; nIndex < table.getTable().getColumnCount() ; nIndex ++) {
				String strTableName = table.getTable().getColumnName(nIndex) ;
				if (strTableName.equalsIgnoreCase(col.getName())) {
					col.setWidth(table.getTable().getColumnModel().getColumn(nIndex).getPreferredWidth());
					break ;
				}
			}
		}
	}
}
