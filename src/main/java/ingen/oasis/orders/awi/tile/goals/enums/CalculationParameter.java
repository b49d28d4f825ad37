/*
 * Names the settings used for goal calculation, with each constant carrying its string key, and
 * maps a key back to its constant through getByValue. The static block fills the lookup map from
 * every constant. It runs after all constants are built, so the map is complete before any lookup.
 */
package ingen.oasis.orders.awi.tile.goals.enums;

import java.util.HashMap;
import java.util.Map;

public enum CalculationParameter {
	GOAL_TIMEFRAME("timeframe"), 
	CHILD_MANUFACTURERS_FILTER("childManufacturer"),
	PARENT_MANUFACTURERS_FILTER("parentManufacturer"),
	CUSTOMER_FILTER("customerFilter"),
	GOAL_VALUE_OPTIONS("goalValue"),
	AGENCY_MAIN_GOAL("agencyGoal"),
	AGENCY_STRECTCH_GOAL("agencyStretchGoal"),
	USE_OLD_GOALS_TO_CALCULATE_GOALS("useoldgoals"),
	ORDER_TYPE("orderType"),
	ORDER_STATUS("status"),
	WORKGROUPS_FILTER("workGroups");

	/**
	 * Keyed by each constant's value. All eleven values differ, so no entry overwrites another.
	 */
	private static final Map<String, CalculationParameter> parameters = new HashMap<String, CalculationParameter>();
	
	private String value;
	
	static {
		parameters.put(ORDER_STATUS.value, ORDER_STATUS);
		parameters.put(GOAL_TIMEFRAME.value, GOAL_TIMEFRAME);
		parameters.put(CHILD_MANUFACTURERS_FILTER.value, CHILD_MANUFACTURERS_FILTER);
		parameters.put(PARENT_MANUFACTURERS_FILTER.value, PARENT_MANUFACTURERS_FILTER);
		parameters.put(GOAL_VALUE_OPTIONS.value, GOAL_VALUE_OPTIONS);
		parameters.put(AGENCY_MAIN_GOAL.value, AGENCY_MAIN_GOAL);
		parameters.put(AGENCY_STRECTCH_GOAL.value, AGENCY_STRECTCH_GOAL);
		parameters.put(ORDER_TYPE.value, ORDER_TYPE);
		parameters.put(WORKGROUPS_FILTER.value, WORKGROUPS_FILTER);
		parameters.put(CUSTOMER_FILTER.value, CUSTOMER_FILTER);
		parameters.put(USE_OLD_GOALS_TO_CALCULATE_GOALS.value, USE_OLD_GOALS_TO_CALCULATE_GOALS);
	}
	
	CalculationParameter(final String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
	
	/**
	 * The match is exact and case-sensitive: "timeframe" gives GOAL_TIMEFRAME, while "Timeframe"
	 * or null gives null.
	 */
	public static CalculationParameter getByValue(String value) {
		return parameters.get(value);
	}

}
