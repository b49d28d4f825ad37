/*
 * Presents the result orders of one distributor as a read-only Swing table model with seven
 * columns. The constructor keeps only the orders whose distributor ID matches the given one. Each
 * row then reads its cells from the ResultOrder at that index, chosen by the column constants.
 */
package ingen.oasis.orders.awi.tile.shipping;

import ingen.oasis.orders.awi.tile.shipping.results.ResultOrder;

import istad.swing.jtable.CheckEditor;
import istad.swing.jtable.DateEditor;
import istad.swing.jtable.TextEditor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import norian.util.NString;

/**
 * data model for Orders for a particular Customer
 * 
 */
public class Order_model implements TableModel {

    /**
     * Column indexes shared by the name, class and value lookups. COLS must match their count.
     */
    static final int COL_PO_NUMBER = 0;
    static final int COL_MANUFACTURER_NAME = 1;
    static final int COL_LAST_EMAIL = 2;
    static final int COL_LAST_NOTIFICATION = 3;
    static final int COL_HAS_UPDATE = 4;
    static final int COL_HAS_ERROR = 5;
    static final int COL_MESSAGE = 6;
    static final int COLS = 7;

    /**
     * The filtered orders, in input order. ControlData maps row numbers back to orders through
     * getOrder.
     */
    List<ResultOrder> al = new ArrayList<>();

    public ResultOrder getOrder(int n) {
        return al.get(n);
    }

    /**
     * ControlData passes the customer ID from the URI. For orders belonging to C1, C2 and C1 with
     * "C1", rows 0 and 1 are the first and third orders. When nothing matches, the table is empty.
     */
    public Order_model(List<ResultOrder> alOrders, String strDistributorID) {
        for (ResultOrder order : alOrders) {
            if (NString.equals(strDistributorID, order.getDistributorID())) {
                al.add(order);
            }
        }
    }

    @Override
    public int getRowCount() {
        return al.size();
    }

    @Override
    public int getColumnCount() {
        return COLS;
    }

    @Override
    public String getColumnName(int nCol) {
        String name = null;
        switch (nCol) {
            case COL_PO_NUMBER:
                name = "PO Number";
                break;
            case COL_MANUFACTURER_NAME:
                name = "Manufacturer Name";
                break;
            case COL_LAST_EMAIL:
                name = "Last Email";
                break;
            case COL_LAST_NOTIFICATION:
                name = "Last Update";
                break;
            case COL_HAS_UPDATE:
                name = "Has Update";
                break;
            case COL_HAS_ERROR:
                name = "Error";
                break;
            case COL_MESSAGE:
                name = "Message";
                break;
        }
        return name;
    }

    @Override
    public Class<?> getColumnClass(int nCol) {
        // Both date columns use DateEditor and both flags use CheckEditor. An unknown column gives
        // null.
        Class columnClass = null;
        switch (nCol) {
            case COL_PO_NUMBER:
                columnClass = TextEditor.class;
                break;
            case COL_MANUFACTURER_NAME:
                columnClass = TextEditor.class;
                break;
            case COL_LAST_EMAIL:
                columnClass = DateEditor.class;
                break;
            case COL_LAST_NOTIFICATION:
                columnClass = DateEditor.class;
                break;
            case COL_HAS_UPDATE:
                columnClass = CheckEditor.class;
                break;
            case COL_HAS_ERROR:
                columnClass = CheckEditor.class;
                break;
            case COL_MESSAGE:
                columnClass = TextEditor.class;
                break;
        }
        return columnClass;
    }

    @Override
    public boolean isCellEditable(int nRow, int nCol) {
        return false;
    }

    @Override
    public Object getValueAt(int nRow, int nCol) {
        Object value = null;

        // A row outside the list throws IndexOutOfBoundsException. The date columns read the
        // "Stale" variants of the last email and notification dates.
        ResultOrder ro = al.get(nRow);
        switch (nCol) {
            case COL_PO_NUMBER:
                value = ro.getPONumber();
                break;
            case COL_MANUFACTURER_NAME:
                value = ro.getManufacturerName();
                break;
            case COL_LAST_EMAIL:
                value = ro.getLastEmailDateStale();
                break;
            case COL_LAST_NOTIFICATION:
                value = ro.getLastNotificationDateStale();
                break;
            case COL_HAS_UPDATE:
                // Autoboxed to Boolean to suit the CheckEditor column.
                value = ro.hasNewNotifications();
                break;
            case COL_HAS_ERROR:
                value = ro.hasError();
                break;
            case COL_MESSAGE:
                value = ro.getMessage();
                break;
        }

        return value;
    }

    /**
     * Does nothing, in line with every cell being read-only.
     */
    @Override
    public void setValueAt(Object aValue, int nRow, int nCol) {
    }

    @Override
    public void addTableModelListener(TableModelListener l) {
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
    }

}
