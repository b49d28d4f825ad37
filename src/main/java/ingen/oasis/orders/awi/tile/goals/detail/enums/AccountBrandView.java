/*
 * Lists the breakdown views for an account brand detail, each with a display label, and finds a
 * view by its label.
 */
package ingen.oasis.orders.awi.tile.goals.detail.enums;

import java.util.HashMap;
import java.util.Map;

public enum AccountBrandView {

	CUSTOMER("Customer"), ORDER_TYPE("Order Type"), TOP_TRANSACTIONS("Top 10 Transactions");
	
	private String value;
	
	/**
	 * Filled by the static block, which runs after the constants exist; getByName matches labels
	 * exactly and returns null for an unknown label.
	 */
	private static final Map<String, AccountBrandView> nameToView = new HashMap<String, AccountBrandView>();
	static {
		nameToView.put(CUSTOMER.value, CUSTOMER);
		nameToView.put(ORDER_TYPE.value, ORDER_TYPE);
		nameToView.put(TOP_TRANSACTIONS.value, TOP_TRANSACTIONS);
	}
	
	AccountBrandView(String value) {
		this.value = value;
	}

	public static AccountBrandView getByName(String viewName) {
		return nameToView.get(viewName);
	}
	
	public String getValue() {
		return value;
	}
}
