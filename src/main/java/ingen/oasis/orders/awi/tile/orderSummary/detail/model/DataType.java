/*
 * Defines the eight groupings an order summary can be sorted by, each paired with a display label,
 * and keeps a static map that turns a label back into its constant.
 */
package ingen.oasis.orders.awi.tile.orderSummary.detail.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * The type of data sorting needed
 * 
 */
public enum DataType {
	MANUFACTURER	("Manufacturer"),
	SALES_ACCOUNT	("Sales Account"),
	CSR 			("CSR"),
	QUOTER 			("Quoter"),
	CUSTOMER		("Customer"),
	ORDER_TYPE		("Order Type"),
	WORK_GROUP		("Work Group"),
	TRANSACTION		("Top 50 Transactions");
	
	private String viewName;
	
	// static view to object
    private static final Map<String,DataType> nameToView
            = new HashMap<String, DataType>();
    static {
    	nameToView.put(MANUFACTURER.viewName, MANUFACTURER);
    	nameToView.put(SALES_ACCOUNT.viewName, SALES_ACCOUNT);
    	nameToView.put(CSR.viewName, CSR);
    	nameToView.put(QUOTER.viewName, QUOTER);
    	nameToView.put(CUSTOMER.viewName, CUSTOMER);
    	nameToView.put(ORDER_TYPE.viewName, ORDER_TYPE);
    	nameToView.put(WORK_GROUP.viewName, WORK_GROUP);
    	nameToView.put(TRANSACTION.viewName, TRANSACTION);
    }
	
	private DataType(String viewName) {
		this.viewName = viewName;
	}

	public String getValue() {
		return viewName;
	}
	
	/**
	 * Lookup is by the exact, case-sensitive label, not the constant name: getByName("Top 50
	 * Transactions") returns TRANSACTION, while "TRANSACTION" or an unknown label returns null.
	 */
	public static DataType getByName(String viewName) {
		return nameToView.get(viewName);
	}
}
