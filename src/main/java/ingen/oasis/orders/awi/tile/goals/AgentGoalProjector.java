/*
 * Projects sales goals from a brand total down to individual sales accounts and keeps running
 * totals of what was handed out. The brand goal and the brand stretch are each computed once from
 * the goal text given to the constructor, then cached. A percentage goal raises the brand's
 * previous sales by that percentage, and a dollar goal is split by the brand's share of all sales.
 * Each per-account method scales a brand figure by the account's share, adds the result to the
 * matching running total and returns it formatted. Call resetProjections before a new pass,
 * because totals and cached brand figures otherwise persist.
 */
package ingen.oasis.orders.awi.tile.goals;

import istad.print.Styles;

import java.math.BigDecimal;

import norian.math.BDMath;
import norian.util.NString;

public class AgentGoalProjector {

	/**
	 * Raw goal text: a percent sign anywhere makes it a percentage goal, and any other text is
	 * parsed as a dollar amount.
	 */
	private final String agencyGoal;
	private final String stretchGoal;
	/**
	 * Cached brand goal, null until the first call that computes it; later calls reuse it whatever
	 * arguments they pass, until resetProjections clears it.
	 */
	private BigDecimal brandGoal = null;
	private BigDecimal brandStretch = null;
	/**
	 * Sum of every account goal returned since construction or the last reset; each projection
	 * call adds to it, so repeating a call for one account counts that account twice.
	 */
	private BigDecimal totalProjectedBrandGoal = BigDecimal.ZERO;
	private BigDecimal totalProjectedBrandStretch = BigDecimal.ZERO;

	public AgentGoalProjector(String agencyGoal, String stretchGoal) {
		this.agencyGoal = agencyGoal;
		this.stretchGoal = stretchGoal;
	}

	/**
	 * Rescales an account's old goal to the new brand goal by keeping its old share of the old
	 * brand goal. Example: an old account goal of 300 out of an old brand goal of 1200 is a 0.25
	 * share, and a new brand goal of 2000 gives 500.
	 */
	public String getSalesAgentProjectedGoalByOldGoal(String oldSalesAccountGoal, String oldBrandGoal, String oldAgencyGoal) {
		// Checked first so that a blank or zero figure never reaches the division by the old brand
		// goal; such accounts get zero and add nothing to the total.
		if (willBeZeroSalesAccountGoal(oldSalesAccountGoal, oldBrandGoal, oldAgencyGoal)) {
			return Styles.getInstance().CFormat(BigDecimal.ZERO, true);
		}
		// The old brand and agency goals are passed as the brand's previous sales and all orders'
		// previous sales, but only the first call uses them, since the result is cached.
		BigDecimal newBrandGoal = getBrandGoalByOldGoal(oldBrandGoal, oldAgencyGoal);
		BigDecimal salesAccountPercentageOfOldGoal = getSalesAccountPercentageOfOldGoal(oldSalesAccountGoal, oldBrandGoal);
		// Uses an exact BigDecimal multiply here, unlike the scale-14 multiply in the other
		// projection methods.
		BigDecimal salesAccountGoal = newBrandGoal.multiply(salesAccountPercentageOfOldGoal);

		totalProjectedBrandGoal = totalProjectedBrandGoal.add(salesAccountGoal);
		return Styles.getInstance().CFormat(salesAccountGoal, true);
	}

	/**
	 * Same rescaling as the goal version, but against the cached brand stretch and the stretch
	 * running total.
	 */
	public String getSalesAgentProjectedStretchByOldStretch(String oldSalesAccountStretch, String oldBrandStretch, String oldAgencyStretch) {
		if (willBeZeroSalesAccountGoal(oldSalesAccountStretch, oldBrandStretch, oldAgencyStretch)) {
			return Styles.getInstance().CFormat(BigDecimal.ZERO, true);
		}
		BigDecimal newBrandStretch = getBrandGoalByOldStretch(oldBrandStretch, oldAgencyStretch);
		BigDecimal salesAccountPercentageOfOldStretch = getSalesAccountPercentageOfOldGoal(oldSalesAccountStretch, oldBrandStretch);
		BigDecimal salesAccountStretch = newBrandStretch.multiply(salesAccountPercentageOfOldStretch);

		totalProjectedBrandStretch = totalProjectedBrandStretch.add(salesAccountStretch);
		return Styles.getInstance().CFormat(salesAccountStretch, true);
	}

	/**
	 * Edited variant: reads the account's saved share through convertDecimalToPercent instead of
	 * parsing it directly, then adds an equal part of the share no account covers. The brand goal
	 * comes from the goal's own previous total sales against allOrderPreviousTotal, and is
	 * computed only when nothing is cached yet.
	 */
	public String getSalesAgentEditedProjectedGoal(OrderGoal goal, BigDecimal totalSalesAccountSalesPercentage, int totalSalesAccounts,
			BigDecimal allOrderPreviousTotal) {
		BigDecimal missingSalesAccountPercentage = getMissingSalesAccountPercentage(totalSalesAccountSalesPercentage, totalSalesAccounts);
		BigDecimal salesAccountSalesPercentage = getSavedAccountPreviousTotalSalesPercentage(goal);
		// goalRatio is the account's own share plus its equal part of the uncovered remainder
		// worked out in getMissingSalesAccountPercentage.
		BigDecimal goalRatio = BDMath.add(salesAccountSalesPercentage, missingSalesAccountPercentage);

		BigDecimal brandGoal = getBrandProjectedGoal(BDMath.convertFromDecimalFormat(goal.getUnformattedPreviousTotalSales()),
				allOrderPreviousTotal);
		BigDecimal salesAccountGoal = BDMath.multiply(brandGoal, goalRatio, 14);

		totalProjectedBrandGoal = totalProjectedBrandGoal.add(salesAccountGoal);
		return Styles.getInstance().CFormat(salesAccountGoal, true);
	}

	/**
	 * Same as the overload above, but the brand goal arrives as formatted text, so the cached
	 * brand goal is neither read nor set.
	 */
	public String getSalesAgentEditedProjectedGoal(OrderGoal goal, BigDecimal totalSalesAccountSalesPercentage, int totalSalesAccounts,
			String brandGoal) {
		BigDecimal missingSalesAccountPercentage = getMissingSalesAccountPercentage(totalSalesAccountSalesPercentage, totalSalesAccounts);
		BigDecimal salesAccountSalesPercentage = getSavedAccountPreviousTotalSalesPercentage(goal);
		BigDecimal goalRatio = BDMath.add(salesAccountSalesPercentage, missingSalesAccountPercentage);

		BigDecimal brandTotalGoal = BDMath.convertFromDecimalFormat(brandGoal);
		BigDecimal salesAccountGoal = BDMath.multiply(brandTotalGoal, goalRatio, 14);

		totalProjectedBrandGoal = totalProjectedBrandGoal.add(salesAccountGoal);
		return Styles.getInstance().CFormat(salesAccountGoal, true);
	}

	/**
	 * Unedited variant: the account's share is parsed straight from its percentage-of-total-sales
	 * text, unlike the edited variants.
	 */
	public String getSalesAgentProjectedGoal(OrderGoal goal, BigDecimal totalSalesAccountSalesPercentage, int totalSalesAccounts,
			BigDecimal allOrderPreviousTotal) {

		BigDecimal missingSalesAccountPercentage = getMissingSalesAccountPercentage(totalSalesAccountSalesPercentage, totalSalesAccounts);
		BigDecimal salesAccountSalesPercentage = getSalesAccountPreviousTotalSalesPercentage(goal);
		BigDecimal goalRatio = BDMath.add(salesAccountSalesPercentage, missingSalesAccountPercentage);

		BigDecimal brandGoal = getBrandProjectedGoal(BDMath.convertFromDecimalFormat(goal.getUnformattedPreviousTotalSales()),
				allOrderPreviousTotal);
		BigDecimal salesAccountGoal = BDMath.multiply(brandGoal, goalRatio, 14);

		totalProjectedBrandGoal = totalProjectedBrandGoal.add(salesAccountGoal);
		return Styles.getInstance().CFormat(salesAccountGoal, true);
	}

	/**
	 * Takes the brand goal as text and bypasses the cached brand goal; the result still adds to
	 * the goal running total.
	 */
	public String getSalesAgentProjectedGoal(OrderGoal goal, BigDecimal totalSalesAccountSalesPercentage, int totalSalesAccounts,
			String brandGoal) {
		BigDecimal missingSalesAccountPercentage = getMissingSalesAccountPercentage(totalSalesAccountSalesPercentage, totalSalesAccounts);
		BigDecimal salesAccountSalesPercentage = getSalesAccountPreviousTotalSalesPercentage(goal);
		BigDecimal goalRatio = BDMath.add(salesAccountSalesPercentage, missingSalesAccountPercentage);

		BigDecimal brandTotalGoal = BDMath.convertFromDecimalFormat(brandGoal);
		BigDecimal salesAccountGoal = BDMath.multiply(brandTotalGoal, goalRatio, 14);

		totalProjectedBrandGoal = totalProjectedBrandGoal.add(salesAccountGoal);
		return Styles.getInstance().CFormat(salesAccountGoal, true);
	}

	/**
	 * Stretch counterpart of the text overload: same ratio, applied to the given stretch text and
	 * added to the stretch total.
	 */
	public String getSalesAgentProjectedStretchGoal(OrderGoal goal, BigDecimal totalSalesAccountSalesPercentage, int totalSalesAccounts,
			String stretchGoal) {
		BigDecimal missingSalesAccountPercentage = getMissingSalesAccountPercentage(totalSalesAccountSalesPercentage, totalSalesAccounts);
		BigDecimal salesAccountSalesPercentage = getSalesAccountPreviousTotalSalesPercentage(goal);
		BigDecimal goalRatio = BDMath.add(salesAccountSalesPercentage, missingSalesAccountPercentage);

		BigDecimal brandTotalStretchGoal = BDMath.convertFromDecimalFormat(stretchGoal);
		BigDecimal salesAccountGoal = BDMath.multiply(brandTotalStretchGoal, goalRatio, 14);

		totalProjectedBrandStretch = totalProjectedBrandStretch.add(salesAccountGoal);
		return Styles.getInstance().CFormat(salesAccountGoal, true);
	}

	/**
	 * Stretch counterpart of the allOrderPreviousTotal overload; the brand stretch is computed
	 * from this goal's previous sales only when nothing is cached yet.
	 */
	public String getSalesAgentProjectedStretchGoal(OrderGoal goal, BigDecimal totalSalesAccountSalesPercentage, int totalSalesAccounts,
			BigDecimal allOrderPreviousTotal) {
		BigDecimal missingSalesAccountDifference = getMissingSalesAccountPercentage(totalSalesAccountSalesPercentage, totalSalesAccounts);
		BigDecimal salesAccountSalesPercentage = getSalesAccountPreviousTotalSalesPercentage(goal);
		BigDecimal goalRatio = BDMath.add(salesAccountSalesPercentage, missingSalesAccountDifference);

		BigDecimal brandGoal = getBrandProjectedStretchGoal(BDMath.convertFromDecimalFormat(goal.getUnformattedPreviousTotalSales()),
				allOrderPreviousTotal);
		BigDecimal salesAccountGoal = BDMath.multiply(brandGoal, goalRatio, 14);

		totalProjectedBrandStretch = BDMath.add(totalProjectedBrandStretch, salesAccountGoal);
		return Styles.getInstance().CFormat(salesAccountGoal, true);
	}

	/**
	 * Formats the brand goal; the arguments of whichever call first computes it fix the value
	 * until reset.
	 */
	public String getFormattedBrandProjectedGoal(BigDecimal previousBrandTotalSales, BigDecimal allOrdersPreviousTotalSales) {
		return Styles.getInstance().CFormat(getBrandProjectedGoal(previousBrandTotalSales, allOrdersPreviousTotalSales), true);
	}

	public String getFormattedBrandProjectedStretchGoal(BigDecimal previousTotalSales, BigDecimal allOrdersPreviousTotalSales) {
		return Styles.getInstance().CFormat(getBrandProjectedStretchGoal(previousTotalSales, allOrdersPreviousTotalSales), true);
	}

	private boolean isAgencyGoalByPercentage(String goal) {
		return inPercentageFormat(goal);
	}

	/**
	 * Lazily computes the brand goal from the agency goal text. Because the value is cached, the
	 * first call must pass the brand's own totals; arguments on later calls are ignored.
	 */
	public BigDecimal getBrandProjectedGoal(BigDecimal previousTotalSales, BigDecimal allOrdersPreviousTotalSales) {
		if (brandGoal == null) {
			brandGoal = getBrandGoal(previousTotalSales, allOrdersPreviousTotalSales, agencyGoal);
		}
		return brandGoal;
	}

	/**
	 * Stretch version of getBrandProjectedGoal, cached separately in brandStretch and computed
	 * from the stretch goal text.
	 */
	public BigDecimal getBrandProjectedStretchGoal(BigDecimal previousTotalSales, BigDecimal allOrdersPreviousTotalSales) {
		if (brandStretch == null) {
			brandStretch = getBrandGoal(previousTotalSales, allOrdersPreviousTotalSales, stretchGoal);
		}
		return brandStretch;
	}

	public String getTotalProjectedGoal() {
		return Styles.getInstance().CFormat(totalProjectedBrandGoal, true);
	}

	public BigDecimal getUnformattedTotalProjectedGoal() {
		return totalProjectedBrandGoal;
	}

	/**
	 * Shows zero until a brand goal has been computed, whereas getActualBrandGoal returns null in
	 * that state.
	 */
	public String getFormattedActualBrandGoal() {
		if (brandGoal == null) {
			return Styles.getInstance().CFormat(BigDecimal.ZERO, true);
		}
		return Styles.getInstance().CFormat(brandGoal, true);
	}

	/**
	 * Null until a projection or getBrandProjectedGoal has run since construction or the last
	 * reset.
	 */
	public BigDecimal getActualBrandGoal() {
		return brandGoal;
	}

	public String getTotalProjectedStretchGoal() {
		return Styles.getInstance().CFormat(totalProjectedBrandStretch, true);
	}

	public BigDecimal getUnformattedTotalProjectedStretch() {
		return totalProjectedBrandStretch;
	}

	public String getFormattedActualBrandStretch() {
		if (brandStretch == null) {
			return Styles.getInstance().CFormat(BigDecimal.ZERO, true);
		}
		return Styles.getInstance().CFormat(brandStretch, true);
	}

	public BigDecimal getActualBrandStretch() {
		return brandStretch;
	}

	/**
	 * Edited stretch variant: takes the saved share from
	 * getSavedAccountPreviousTotalSalesPercentage, and uses the cached brand stretch or computes
	 * it from this goal's previous sales.
	 */
	public String getSalesAgentEditedProjectedStretchGoal(OrderGoal goal, BigDecimal totalSalesAccountSalesPercentage, int totalSalesAccounts,
			BigDecimal allOrderPreviousTotal) {
		BigDecimal missingSalesAccountDifference = getMissingSalesAccountPercentage(totalSalesAccountSalesPercentage, totalSalesAccounts);
		BigDecimal salesAccountSalesPercentage = getSavedAccountPreviousTotalSalesPercentage(goal);
		BigDecimal goalRatio = BDMath.add(salesAccountSalesPercentage, missingSalesAccountDifference);

		BigDecimal brandGoal = getBrandProjectedStretchGoal(BDMath.convertFromDecimalFormat(goal.getUnformattedPreviousTotalSales()),
				allOrderPreviousTotal);
		BigDecimal salesAccountGoal = BDMath.multiply(brandGoal, goalRatio, 14);

		totalProjectedBrandStretch = BDMath.add(totalProjectedBrandStretch, salesAccountGoal);
		return Styles.getInstance().CFormat(salesAccountGoal, true);
	}

	/**
	 * Edited stretch variant taking the stretch total as text, so it bypasses the cached brand
	 * stretch.
	 */
	public String getSalesAgentEditedProjectedStretchGoal(OrderGoal goal, BigDecimal totalSalesAccountSalesPercentage, int totalSalesAccounts,
			String stretchGoal) {
		BigDecimal missingSalesAccountPercentage = getMissingSalesAccountPercentage(totalSalesAccountSalesPercentage, totalSalesAccounts);
		BigDecimal salesAccountSalesPercentage = getSavedAccountPreviousTotalSalesPercentage(goal);
		BigDecimal goalRatio = BDMath.add(salesAccountSalesPercentage, missingSalesAccountPercentage);

		BigDecimal brandTotalStretchGoal = BDMath.convertFromDecimalFormat(stretchGoal);
		BigDecimal salesAccountGoal = BDMath.multiply(brandTotalStretchGoal, goalRatio, 14);

		totalProjectedBrandStretch = totalProjectedBrandStretch.add(salesAccountGoal);
		return Styles.getInstance().CFormat(salesAccountGoal, true);
	}

	/**
	 * Clears both running totals and both cached brand figures, so the next pass recomputes them
	 * from its own inputs.
	 */
	public void resetProjections() {
		resetTotalBrandGoal();
		resetTotalBrandStretchGoal();
		resetBrandGoalRatio();
		resetBrandStretchRatio();
	}

	private void resetTotalBrandGoal() {
		totalProjectedBrandGoal = BigDecimal.ZERO;
	}

	private void resetTotalBrandStretchGoal() {
		totalProjectedBrandStretch = BigDecimal.ZERO;
	}

	private void resetBrandGoalRatio() {
		brandGoal = null;
	}

	private void resetBrandStretchRatio() {
		brandStretch = null;
	}

	/**
	 * Chooses the formula by the goal text: a percent sign selects a percentage increase over
	 * previous sales, and anything else selects a dollar goal split by sales share.
	 */
	private BigDecimal getBrandGoal(BigDecimal previousTotalSales, BigDecimal allOrdersPreviousTotalSales, String goal) {
		if (isAgencyGoalByPercentage(goal)) {
			return getBrandGoalByGoalPercentage(goal, previousTotalSales, allOrdersPreviousTotalSales);
		} else {
			return getBrandGoalByDollars(goal, previousTotalSales, allOrdersPreviousTotalSales);
		}
	}

	/**
	 * Splits a dollar goal by the brand's share of all sales. Example: brand previous sales of 250
	 * out of 1000 give a 0.25 ratio, and a goal of 10000 yields 2500. Both totals are first
	 * brought to scale 2 with a multiply by one.
	 */
	private BigDecimal getBrandGoalByDollars(String goal, BigDecimal previousTotalSales, BigDecimal allOrdersPreviousTotalSales) {
		BigDecimal convertedGoal = BDMath.convertFromDecimalFormat(goal);
		previousTotalSales = BDMath.multiply(previousTotalSales, BigDecimal.ONE, 2);
		allOrdersPreviousTotalSales = BDMath.multiply(allOrdersPreviousTotalSales, BigDecimal.ONE, 2);
		BigDecimal brandRatio = BDMath.divide(previousTotalSales, allOrdersPreviousTotalSales, 14);
		// A null ratio from the division yields a zero brand goal.
		if (brandRatio == null) {
			return BigDecimal.ZERO;
		}
		return BDMath.multiply(brandRatio, convertedGoal, 14);
	}

	/**
	 * Raises the brand's previous sales by the goal percentage, and returns zero instead when
	 * dividing by all-orders sales gives null.
	 */
	private BigDecimal getBrandGoalByGoalPercentage(String goal, BigDecimal previousTotalSales, BigDecimal allOrdersPreviousTotalSales) {
		BigDecimal convertedGoalPercentage = BDMath.convertDecimalToPercent(goal);// this is something like .65
		BigDecimal brandRatio = BDMath.divide(previousTotalSales, allOrdersPreviousTotalSales, 14); // this
		// something
		// like
		// .21
		if (brandRatio == null) {
			return BigDecimal.ZERO;
		}
		// One is added to the goal percentage, and the sum scales previous sales. With
		// the figures above, 1 + 0.65 = 1.65 and previous sales of 210 give 346.5.
		BigDecimal brandGoalPercentage = BDMath.add(BigDecimal.ONE, convertedGoalPercentage);
		return BDMath.multiply(previousTotalSales, brandGoalPercentage, 14);
	}

	/**
	 * Splits the share that no account covers evenly across the accounts. Returns zero when the
	 * converted total reaches 100 or more, or when the division gives null. Example: a converted
	 * total of 80 over 4 accounts leaves 20, so each account gets 5 before
	 * convertDecimalToPercent.
	 */
	private BigDecimal getMissingSalesAccountPercentage(BigDecimal totalSalesAccountSalesPercentage, int totalSalesAccounts) {
		BigDecimal decimalForm = BDMath.convertPercentToDecimal(totalSalesAccountSalesPercentage);
		if (BDMath.ONE_HUNDRED.compareTo(decimalForm) <= 0) {
			return BigDecimal.ZERO;
		}
		BigDecimal difference = BDMath.subtract(BDMath.ONE_HUNDRED, decimalForm);
		BigDecimal salesAccountAddition = BDMath.divide(difference, new BigDecimal(totalSalesAccounts), 14);
		if (salesAccountAddition != null) {
			return BDMath.convertDecimalToPercent(salesAccountAddition);
		}
		return BigDecimal.ZERO;
	}

	/**
	 * Parses the stored share as it is; the saved variant below passes the same text through
	 * convertDecimalToPercent instead.
	 */
	private BigDecimal getSalesAccountPreviousTotalSalesPercentage(OrderGoal goal) {
		BigDecimal salesAccountSalesPercentage = BigDecimal.ZERO;
		String accountSalesPercentage = goal.getUnformattedPercentageOfTotalSales();
		salesAccountSalesPercentage = BDMath.convertFromDecimalFormat(accountSalesPercentage);
		return salesAccountSalesPercentage;
	}

	private BigDecimal getSavedAccountPreviousTotalSalesPercentage(OrderGoal goal) {
		BigDecimal salesAccountSalesPercentage = BigDecimal.ZERO;
		String accountSalesPercentage = goal.getUnformattedPercentageOfTotalSales();
		salesAccountSalesPercentage = BDMath.convertDecimalToPercent(accountSalesPercentage);
		return salesAccountSalesPercentage;
	}

	/**
	 * Tests only for a percent sign; a null string throws.
	 */
	private static boolean inPercentageFormat(String accountSalesPercentage) {
		return accountSalesPercentage.contains("%");
	}

	/**
	 * Gives the account's share of the old brand goal at scale 14; callers reach it only after the
	 * zero checks on the old brand goal.
	 */
	private BigDecimal getSalesAccountPercentageOfOldGoal(String oldSalesAccountGoal, String oldBrandGoal) {
		BigDecimal salesAccountGoal = BDMath.convertFromDecimalFormat(oldSalesAccountGoal);
		BigDecimal brandGoal = BDMath.convertFromDecimalFormat(oldBrandGoal);
		return BDMath.divide(salesAccountGoal, brandGoal, 14);
	}

	/**
	 * Caches into the same brandGoal field as getBrandProjectedGoal, so whichever runs first fixes
	 * the value for both.
	 */
	private BigDecimal getBrandGoalByOldGoal(String oldBrandGoal, String oldAgencyGoal) {
		if (brandGoal == null) {
			brandGoal = getBrandGoal(BDMath.convertFromDecimalFormat(oldBrandGoal), BDMath.convertFromDecimalFormat(oldAgencyGoal), agencyGoal);
		}
		return brandGoal;
	}

	/**
	 * Stretch counterpart that shares brandStretch with getBrandProjectedStretchGoal.
	 */
	private BigDecimal getBrandGoalByOldStretch(String oldBrandStretch, String oldAgencyStretch) {
		if (brandStretch == null) {
			brandStretch = getBrandGoal(BDMath.convertFromDecimalFormat(oldBrandStretch), BDMath.convertFromDecimalFormat(oldAgencyStretch),
					stretchGoal);
		}
		return brandStretch;
	}

	/**
	 * Compares by value with compareTo, so 0 and 0.00 both count as zero.
	 */
	private boolean isZero(String number) {
		BigDecimal aNumber = BDMath.convertFromDecimalFormat(number);
		return aNumber.compareTo(BigDecimal.ZERO) == 0;
	}

	/**
	 * The blank checks come first and short-circuit, so isZero only parses non-blank text.
	 */
	private boolean willBeZeroSalesAccountGoal(String oldSalesAccountGoal, String oldBrandGoal, String oldAgencyGoal) {
		return NString.isBlank(oldSalesAccountGoal) || NString.isBlank(oldBrandGoal) || NString.isBlank(oldAgencyGoal) || isZero(oldSalesAccountGoal)
				|| isZero(oldBrandGoal) || isZero(oldAgencyGoal);
	}
}
