package ingen.oasis.orders.awi.tile.goals.util;

import ingen.oasis.orders.awi.tile.goals.OrderGoal;
import ingen.oasis.orders.awi.tile.goals.enums.GoalParameters;

import java.math.BigDecimal;
import java.util.List;

import norian.math.BDMath;

/**
 * Changes the goals in the list it is given in place, so the caller sees every adjustment.
 */
public class GoalEqualizer {

	private final List<OrderGoal> allGoals;

	public GoalEqualizer(List<OrderGoal> salesAccountGoals) {
		allGoals = salesAccountGoals;
	}

	/**
	 * The difference is spread evenly at two decimals, and whatever the rounding leaves over goes
	 * to the last goal, so the goals sum to actualBrandGoal. E.g. difference 9 over 3 goals adds
	 * 3.00 to each.
	 */
	public void equalizeGoal(BigDecimal projectedBrandGoal, BigDecimal actualBrandGoal) {
		// Subtract the projected brand goal from the actual brand goal
		// This value may be a negative value
		BigDecimal difference = actualBrandGoal.subtract(projectedBrandGoal);
		// An empty list or an unchanged total leaves the goals alone. The empty check also keeps
		// the divisor from being zero.
		if (!getGoals().isEmpty() && !BDMath.isZero(difference)) {
			int salesAccountsWithPreviousSalesCount = getGoalsCount();

			// Divide the difference by the number of accounts involved
			BigDecimal spread = BDMath.divide(difference, new BigDecimal(salesAccountsWithPreviousSalesCount), 2);

			// Add this spread to each of the previous sales account goals
			addToAllSalesAccountGoal(spread);

			// Total of the account goals after the spread
			BigDecimal totalSavedGoal = getTotalSavedGoal();

			// This is the change goal difference afterspread
			BigDecimal afterSpreadGoalDiff = BDMath.subtract(actualBrandGoal, totalSavedGoal);

			// Then add this to the goal of the last account entry
			addToLastSalesAccountGoal(afterSpreadGoalDiff);
		}
	}

	/**
	 * Works like equalizeGoal, but the correction is written to the last stretch even when it is
	 * zero.
	 */
	public void equalizeStretch(BigDecimal projectedBrandStretch, BigDecimal actualBrandStretch) {

		// Subtract the projected brand goal from the actual brand goal
		// This value may be a negative value
		BigDecimal difference = actualBrandStretch.subtract(projectedBrandStretch);
		if (!getGoals().isEmpty() && !BDMath.isZero(difference)) {
			int salesAccountsWithPreviousSalesCount = getGoalsCount();

			// Divide the difference by the number of accounts involved
			BigDecimal spread = BDMath.divide(difference, new BigDecimal(salesAccountsWithPreviousSalesCount), 2);

			// Add this spread to each of the previous sales account stretch
			// goals
			addToAllSalesAccountStretch(spread);

			// Total of the account stretch goals after the spread
			BigDecimal totalSavedStretch = getTotalSavedStretch();

			// This is the change goal difference afterspread
			BigDecimal afterSpreadStretchDiff = BDMath.subtract(actualBrandStretch, totalSavedStretch);

			// Then add this to the stretch goal of the last account entry
			addToLastSalesAccountStretch(afterSpreadStretchDiff);

		}
	}

	/**
	 * Returns the total goal the manufacturer is expecting
	 */
	public BigDecimal getTotalGoal() {
		// Goals that do not parse are skipped rather than counted as zero.
		BigDecimal total = BigDecimal.ZERO;
		for (OrderGoal goal : getGoals()) {
			BigDecimal num = BDMath.convertFromDecimalFormat(goal.getIndividualGoal());
			if (num != null) {
				total = total.add(num);
			}
		}
		return total;
	}

	/**
	 * Returns the total stretch that manufacturer is expecting
	 */
	public BigDecimal getTotalStretch() {
		BigDecimal total = BigDecimal.ZERO;
		for (OrderGoal goal : getGoals()) {
			BigDecimal num = BDMath.convertFromDecimalFormat(goal.getStretchGoal());
			if (num != null) {
				total = total.add(num);
			}
		}
		return total;
	}

	public List<OrderGoal> getGoals() {
		return allGoals;
	}

	private void addToLastSalesAccountStretch(BigDecimal diff) {
		String goal = getGoals().get(getGoals().size() - 1).getStretchGoal();
		BigDecimal convertedGoal = BDMath.convertFromDecimalFormat(goal);
		BigDecimal goalWithSpreadDiff = convertedGoal.add(diff);
		getGoals().get(getGoals().size() - 1).setAttribute(GoalParameters.GOAL_STRETCH, goalWithSpreadDiff.toString());
	}

	/**
	 * A zero correction leaves the last goal's text unchanged.
	 */
	private void addToLastSalesAccountGoal(BigDecimal diff) {
		if (!BDMath.isZero(diff)) {
			String goal = getGoals().get(getGoals().size() - 1).getIndividualGoal();
			BigDecimal convertedGoal = BDMath.convertFromDecimalFormat(goal);
			BigDecimal goalWithSpreadDiff = convertedGoal.add(diff);
			getGoals().get(getGoals().size() - 1).setAttribute(GoalParameters.GOAL_AMMOUT, goalWithSpreadDiff.toString());
		}
	}

	private BigDecimal getTotalSavedStretch() {
		BigDecimal totalSavedGoal = BigDecimal.ZERO;
		for (OrderGoal salesAccountGoalDetail : getGoals()) {
			BigDecimal stretch = BDMath.convertFromDecimalFormat(salesAccountGoalDetail.getStretchGoal());
			if (stretch != null) {
				totalSavedGoal = totalSavedGoal.add(stretch);
			}
		}
		return totalSavedGoal;
	}

	private BigDecimal getTotalSavedGoal() {
		BigDecimal totalSavedGoal = BigDecimal.ZERO;
		for (OrderGoal salesAccountGoalDetail : getGoals()) {
			BigDecimal goal = BDMath.convertFromDecimalFormat(salesAccountGoalDetail.getIndividualGoal());
			if (goal != null) {
				totalSavedGoal = totalSavedGoal.add(goal);
			}
		}
		return totalSavedGoal;
	}

	private int getGoalsCount() {
		return getGoals().size();
	}

	/**
	 * Goals that do not parse stay as they are, yet they still count in the divisor used to
	 * compute spread.
	 */
	private void addToAllSalesAccountGoal(BigDecimal spread) {
		for (OrderGoal salesAccountGoalDetails : getGoals()) {
			BigDecimal goal = BDMath.convertFromDecimalFormat(salesAccountGoalDetails.getIndividualGoal());
			// Dont add anthing to null goals
			if (goal != null) {
				goal = goal.add(spread);
				salesAccountGoalDetails.setAttribute(GoalParameters.GOAL_AMMOUT, goal.toString());
			}
		}
	}

	private void addToAllSalesAccountStretch(BigDecimal spread) {
		for (OrderGoal salesAccount : getGoals()) {
			BigDecimal stretch = BDMath.convertFromDecimalFormat(salesAccount.getStretchGoal());
			if (stretch != null) {
				stretch = stretch.add(spread);
				salesAccount.setAttribute(GoalParameters.GOAL_STRETCH, stretch.toString());
			}
		}
	}
}
