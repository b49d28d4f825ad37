/*
 * Names the tile settings whose change calls for recalculation, each with the attribute name that
 * ControlData.setValue compares against, and maps a name back to its constant.
 */
package ingen.oasis.invoices.tile.summarygoal.parameter;

import java.util.HashMap;
import java.util.Map;

//Calculation parameters are properties of a tile that require a recalculation when changed.
public enum CalculationParameter {
	INVOICE_TYPE("invoiceType"),
	CSR_FILTER("csrFilter"),
	QUOTER_FILTER("quoterFilter"),
	SALES_ACCOUNT_FILTER("salesAccountFilter"),
	WORKGROUP_FILTER("workgroupFilter"),
	MANUFACTURER_FILTER("manufacturerFilter"),
	PARENT_MANUFACTURER_FILTER("parentmfgFilter"),
	CUSTOMER_FILTER("customerFilter"),	
	PARENT_CUSTOMER_FILTER("parentCustomerFilter"),
	INVOICE_STATUS_FILTER("statusFilter"),
	GOAL_SOURCE("goalSource"),
	GOAL("goal"),
	STRECTCH_GOAL("stretchGoal"),
	GOAL_TIMEFRAME("timeframe"),
	;
	
	/**
	 * Filled by hand when the class loads; a constant added to the enum but not put here cannot be
	 * found by getByValue, though a scan of values() still sees it.
	 */
	private static final Map<String, CalculationParameter> parameters = new HashMap<>();
	static {
		parameters.put(INVOICE_TYPE.value, INVOICE_TYPE);
		parameters.put(INVOICE_STATUS_FILTER.value, INVOICE_STATUS_FILTER);		
		parameters.put(CUSTOMER_FILTER.value, CUSTOMER_FILTER);
		parameters.put(PARENT_CUSTOMER_FILTER.value, PARENT_CUSTOMER_FILTER);
		parameters.put(CSR_FILTER.value, CSR_FILTER);
		parameters.put(QUOTER_FILTER.value, QUOTER_FILTER);
		parameters.put(SALES_ACCOUNT_FILTER.value, SALES_ACCOUNT_FILTER);
		parameters.put(WORKGROUP_FILTER.value, WORKGROUP_FILTER);
		parameters.put(MANUFACTURER_FILTER.value, MANUFACTURER_FILTER);
		parameters.put(PARENT_MANUFACTURER_FILTER.value, PARENT_MANUFACTURER_FILTER);
		parameters.put(GOAL_SOURCE.value, GOAL_SOURCE);
		parameters.put(GOAL.value, GOAL);
		parameters.put(STRECTCH_GOAL.value, STRECTCH_GOAL);
		parameters.put(GOAL_TIMEFRAME.value, GOAL_TIMEFRAME);
	}
	
	private String value; 
	
	 CalculationParameter(String value) {
		this.value = value; 
	}
	
	 public String getValue() {
		 return value; 
	 }
	 
	 /**
	  * Matching is exact and case-sensitive: "parentmfgFilter" finds PARENT_MANUFACTURER_FILTER,
	  * while "parentMfgFilter" gives null.
	  */
	 public static CalculationParameter getByValue(String value) {
		 return parameters.get(value); 
	 }
	 
	
}
