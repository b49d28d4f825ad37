/*
 * Names the manufacturer and sales account agency views with display labels and finds one by
 * label; AgencyGoalSplitsWebCD uses MANUFACTURER to pick the brand table.
 */
package ingen.oasis.orders.awi.tile.goals.detail.enums;

import java.util.HashMap;
import java.util.Map;

public enum AgencyView {

	MANUFACTURER("Manufacturer"), SALES_ACCOUNT("Sales Account");
	
	private String value;
	
	/**
	 * getByName returns null for any label not put here.
	 */
	private static final Map<String, AgencyView> nameToView = new HashMap<String, AgencyView>();
	static {
		nameToView.put(MANUFACTURER.value, MANUFACTURER);
		nameToView.put(SALES_ACCOUNT.value, SALES_ACCOUNT);
	}
	
	public static AgencyView getByName(String viewName) {
		return nameToView.get(viewName);
	}
	
	AgencyView(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
