/*
 * Declares what a BOM table offers its callers and holds no state of its own. It covers rebinding,
 * committing and recalculating rows, and moving focus to a row, a shipment line or a row's part
 * column. It also covers marking and selecting order, invoice and shipment lines and reading the
 * selection back, along with copying, pasting, inserting and removing lines. Finally, it includes
 * filtering by transaction or manufacturer ID, the show toggles, find, zoom and editability.
 */
package ingen.oasis.orders.bom;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.swing.bom.RowLayoutColumn;

import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.sql.DBObject;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JPopupMenu;

public interface IBOM {
	public void rebind();
	public void setPopup(JPopupMenu popup);
	public void commit();
    public void requestInitialFocus();
    public void updateRecalulatedValues();
    public void update();
    public void updateSizes();
    public void requestFocus(ITransactionSetRow row);
	public void requestFocus(CHSC_SHIPMENTLINE line);
	public void requestFocusPartColumn(ITransactionSetRow row);
	public void clearMarked();
	public DBObject [] getSelected();
	public void copyBOM();
	public void insertRow();
	public void pasteBOM();
	public ArrayList<ITransactionSetRow> getSelectedTransactionSetRows();
	public ITransactionSetRow getTransactionSetRowWithFocus();
	public void removeSelected();
	public ArrayList<ITransactionSetRow> getShowingTransactionSetRows();
	public void showAll();
	public void showDescriptions();
	public void showINotes();
	public void showNotes();
    public void setFilterTransaction(DBObject dbo);
	public void setFilterManufacturerID(String strID);
	public void setInvoiceBOM(boolean b);

	public Object doFind(String strFind, int nDirection, Object from);

    public void setEditable();
    public void selectOrderLines();
    public void selectInvoiceLines();
	public void selectShipmentLines();
	public ArrayList<CHSC_SHIPMENTLINE> getSelectedShipments();
	public void setZoom(int   nZoom);
	public void copy();	
	public void paste();
	public void setValueAtSelectedCell(String str);
	public void getColumnWidths(Vector<RowLayoutColumn> vColumns);
}
