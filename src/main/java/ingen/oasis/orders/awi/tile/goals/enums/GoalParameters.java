/*
 * Holds one string key per constant, read with getValue, with no lookup from key back to constant.
 * "agencyGoal" and "agencyStretchGoal" repeat the keys of CalculationParameter's agency goal
 * constants.
 */
package ingen.oasis.orders.awi.tile.goals.enums;

public enum GoalParameters {
	SALE_ACCOUNT_ID("salesAccount"),
	PREVIOUS_SALE("previousSales"),
	PREVIOUS_SALES_TOTAL("previousTotalSales"),
	PREVIOUS_SALE_ACCOUNT_PERCENTAGE_OF_TOTAL("percentageOfTotalSales"),
	GOAL_AMMOUT("individualGoal"),
	GOAL_STRETCH("stretchGoal"),
	BRAND_GOAL("totalGoal"), 
	BRAND_STRETCH("totalStretchGoal"),
	BRAND("brand"),
	AGENCY_STRETCH_GOAL("agencyStretchGoal"),
	AGENCY_GOAL("agencyGoal");

	private String value;

	GoalParameters(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}
