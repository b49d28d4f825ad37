/*
 * Collapses a list of result orders into one row per distributor ID and serves the rows as a
 * read-only Swing table model. The constructor does all the grouping, with a map for lookup and a
 * list that keeps the row order. Each Customer row then totals its orders, along with those having
 * new notifications and those having errors. Column indexes drive the name, class and value
 * lookups.
 */
package ingen.oasis.orders.awi.tile.shipping;

import ingen.oasis.orders.awi.tile.shipping.results.ResultOrder;

import istad.swing.jtable.NumberEditor;
import istad.swing.jtable.TextEditor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * data model of customers with counts of their orders
 * 
 */
public class Customer_model implements TableModel {

    /**
     * Column indexes shared by getColumnName, getColumnClass and getValueAt. COLS must equal the
     * number of columns they define.
     */
    static final int COL_DISTRIBUTORID = 0;
    static final int COL_CUSTOMER_NAME = 1;
    static final int COL_ORDERS_WITH_UPDATES_COUNT = 2;
    static final int COL_ORDERS_WITH_ERROR_COUNT = 3;
    static final int COL_ORDER_COUNT = 4;
    static final int COLS = 5;

    /**
     * The ID and name come from the first order seen for the distributor. Later orders only add to
     * the counters.
     */
    public class Customer {

        String strDistributorID;
        String strCustomerName;
        int nOrderCount;
        int nOrdersWithUpdates;
        int nOrdersWithErrors;

        public Customer(ResultOrder order) {
            strDistributorID = order.getDistributorID();
            strCustomerName = order.getCustomerName();
        }

        /**
         * Each order adds one to the total, and one to each flag it has. For three orders, where
         * one has notifications and an error and one has only an error, the totals are orders 3,
         * updates 1 and errors 2.
         */
        public void addOrder(ResultOrder order) {

            nOrderCount++;
            if (order.hasNewNotifications()) {
                nOrdersWithUpdates++;
            }
            if (order.hasError()) {
                nOrdersWithErrors++;
            }
        }

        public String getDistributorID() {
            return strDistributorID;
        }

        public String getCustomerName() {
            return strCustomerName;
        }

        public int getOrderCount() {
            return nOrderCount;
        }

        public int getOrdersWithErrorCount() {
            return nOrdersWithErrors;
        }

        public int getOrdersWithUpdatesCount() {
            return nOrdersWithUpdates;
        }
    }

    /**
     * Rows appear in the order in which each distributor ID first occurs in the input.
     */
    List<Customer> al = new ArrayList<>();

    public Customer_model(List<ResultOrder> alOrders) {

        // The map finds a distributor's existing row; the list keeps the display order. Input A,
        // B, A gives row 0 = A with 2 orders and row 1 = B with 1. A null ID also groups, because
        // HashMap accepts a null key. An empty list gives no rows.
        HashMap<String, Customer> hm = new HashMap<>();
        for (ResultOrder order : alOrders) {
            Customer customer = hm.get(order.getDistributorID());
            if (customer == null) {
                customer = new Customer(order);
                hm.put(order.getDistributorID(), customer);
                al.add(customer);
            }
            customer.addOrder(order);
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
            case COL_DISTRIBUTORID:
                name = "DistributorID";
                break;
            case COL_CUSTOMER_NAME:
                name = "Customer Name";
                break;
            case COL_ORDERS_WITH_UPDATES_COUNT:
                name = "Updates";
                break;
            case COL_ORDERS_WITH_ERROR_COUNT:
                name = "Errors";
                break;
            case COL_ORDER_COUNT:
                name = "Orders";
                break;
        }
        return name;
    }

    @Override
    public Class<?> getColumnClass(int nCol) {
        // Returns editor classes rather than value types. A column index outside 0..4 gives null.
        Class columnClass = null;
        switch (nCol) {
            case COL_DISTRIBUTORID:
                columnClass = TextEditor.class;
                break;
            case COL_CUSTOMER_NAME:
                columnClass = TextEditor.class;
                break;
            case COL_ORDERS_WITH_UPDATES_COUNT:
                columnClass = NumberEditor.class;
                break;
            case COL_ORDERS_WITH_ERROR_COUNT:
                columnClass = NumberEditor.class;
                break;
            case COL_ORDER_COUNT:
                columnClass = NumberEditor.class;
                break;
        }
        return columnClass;
    }

    @Override
    public boolean isCellEditable(int nRow, int nCol) {
        return false;
    }

    /**
     * Used by ControlData to build customer detail URIs. An out-of-range index throws
     * IndexOutOfBoundsException from the list.
     */
    public Customer getCustomer(int n) {
        return al.get(n);
    }

    @Override
    public Object getValueAt(int nRow, int nCol) {
        Object value = null;

        // The row is fetched before the column is checked, so a bad row throws even when the
        // column is unknown. An unknown column returns null.
        Customer customer = al.get(nRow);
        switch (nCol) {
            case COL_DISTRIBUTORID:
                value = customer.getDistributorID();
                break;
            case COL_CUSTOMER_NAME:
                value = customer.getCustomerName();
                break;
            case COL_ORDERS_WITH_UPDATES_COUNT:
                value = customer.getOrdersWithUpdatesCount();
                break;
            case COL_ORDERS_WITH_ERROR_COUNT:
                value = customer.getOrdersWithErrorCount();
                break;
            case COL_ORDER_COUNT:
                value = customer.getOrderCount();
                break;
        }

        return value;
    }

    /**
     * Left empty, which fits isCellEditable always returning false.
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
