/*
 * Lists the breakdown views for an agency brand detail, each with a display label, and finds a
 * view by its label.
 */
package ingen.oasis.orders.awi.tile.goals.detail.enums;

import java.util.HashMap;
import java.util.Map;

public enum AgencyBrandView {

	SALES_ACCOUNT("Sales Account"), CUSTOMER("Customer"), WORKGROUP("Work Group"), ORDER_TYPE("Order Type"), TOP_TRANSACTIONS("Top 10 Transactions");
	
	private String value;
	
	/**
	 * Each constant is put here by hand; a constant added to the enum but not to this block makes
	 * getByName return null for its label.
	 */
	private static final Map<String, AgencyBrandView> nameToView = new HashMap<String, AgencyBrandView>();
	static {
		nameToView.put(CUSTOMER.value, CUSTOMER);
		nameToView.put(SALES_ACCOUNT.value, SALES_ACCOUNT);
		nameToView.put(WORKGROUP.value, WORKGROUP);
		nameToView.put(ORDER_TYPE.value, ORDER_TYPE);
		nameToView.put(TOP_TRANSACTIONS.value, TOP_TRANSACTIONS);
	}
	
	public static AgencyBrandView getByName(String viewName) {
		return nameToView.get(viewName);
	}
	
	AgencyBrandView(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
