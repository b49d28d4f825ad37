/*
 * Names the eleven calculation parameter keys of the order summary tile and maps each key string
 * back to its constant; ControlEditorData uses getByValue to tell calculation parameters from
 * others.
 */
package ingen.oasis.orders.awi.tile.orderSummary.enums;

import java.util.HashMap;
import java.util.Map;

public enum CalculationParameters {

	ORDER_VALUE( "ordervalue"),
	CSR_ORDER_FILTER( "csrFilter"),
	QUOTER_FILTER( "quoterFilter"),
	SALES_ACCOUNT_ORDER_FILTER( "salesAccountFilter"),
	WORKGROUP_ORDER_FILTER( "workgroupFilter"),
	ORDER_STATUS_FILTER( "orderStatusFilter"),
	MANUFACTURER_FILTER( "manufacturerfilter"),
	PARENT_MANUFACTURER_FILTER( "parentmfgfilter"),
	SPECIFIER_ASSIGNED_TO_FILTER("specifierAssignedToFilter"),
	RELEASE_STATUS_FILTER("releaseStatusFilter"),
	IMPORTANT_PROJECTS_FILTER("importantProjectsFilter"),
	;

	/**
	 * All eleven constants are registered here, and the map is declared before the static block so
	 * that it exists when the block runs after the constants are created.
	 */
	private static final Map<String, CalculationParameters> parameters
								= new HashMap<String, CalculationParameters>();

	static {
		parameters.put(ORDER_VALUE.value, ORDER_VALUE);
		parameters.put(CSR_ORDER_FILTER.value, CSR_ORDER_FILTER);
		parameters.put(QUOTER_FILTER.value, QUOTER_FILTER);
		parameters.put(SALES_ACCOUNT_ORDER_FILTER.value, SALES_ACCOUNT_ORDER_FILTER);
		parameters.put(WORKGROUP_ORDER_FILTER.value, WORKGROUP_ORDER_FILTER);
		parameters.put(ORDER_STATUS_FILTER.value, ORDER_STATUS_FILTER);
		parameters.put(MANUFACTURER_FILTER.value, MANUFACTURER_FILTER);
		parameters.put(PARENT_MANUFACTURER_FILTER.value, PARENT_MANUFACTURER_FILTER);
		parameters.put(RELEASE_STATUS_FILTER.value, RELEASE_STATUS_FILTER);
		parameters.put(SPECIFIER_ASSIGNED_TO_FILTER.value, SPECIFIER_ASSIGNED_TO_FILTER);
		parameters.put(IMPORTANT_PROJECTS_FILTER.value, IMPORTANT_PROJECTS_FILTER);
	}


	private String value;

    private CalculationParameters(String value){
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Keys match exactly and by case, so "manufacturerfilter" finds MANUFACTURER_FILTER but
	 * "manufacturerFilter" returns null, as does any unknown key.
	 */
	public static CalculationParameters getByValue(String value) {
		return parameters.get(value);
	}

}
