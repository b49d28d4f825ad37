/*
 * Maps the display names of the two order types to their numeric codes. The static block fills a
 * shared name-to-code map once, when the enum loads, and getOrderTypeByName reads from that map.
 */
package ingen.oasis.orders.awi.enums;

import java.util.HashMap;
import java.util.Map;

public enum OrderTypeOptions {
	
	PROJECT_ORDER("Project Order", 1), 
	STOCK_ORDER("Stock Order", 2);
	
	private String orderTypeName;
	private int orderTypeValue;
	private static final Map<String, Integer> nameToValue = new HashMap<>();
	
	OrderTypeOptions(String orderTypeName, int orderType) {
		this.orderTypeName = orderTypeName;
		this.orderTypeValue = orderType;
	}
	
	public String getName() {
		return orderTypeName;
	}
	
	public int getOrderTypeValue() {
		return orderTypeValue;
	}
	
	static {
		nameToValue.put(PROJECT_ORDER.orderTypeName, PROJECT_ORDER.orderTypeValue);
		nameToValue.put(STOCK_ORDER.orderTypeName, STOCK_ORDER.orderTypeValue);
	}
	
	/**
	 * The lookup is exact and case-sensitive, so "Stock Order" returns 2. An unknown or null name
	 * gets null from the map, and unboxing that null to int throws NullPointerException.
	 */
	public static int getOrderTypeByName(String orderTypeName) {
		return nameToValue.get(orderTypeName);
	}
	
}
