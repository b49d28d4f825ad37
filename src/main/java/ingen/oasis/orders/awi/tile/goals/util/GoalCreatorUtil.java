/*
 * Static helpers for the goal-creation screens. They instantiate the creator class for a
 * GoalCreatorType, build colon-joined keys for controls and goal parameters, and split
 * "parent:child" brand keys. They also look up manufacturers and sales accounts through the CHSC
 * factories and compute period and goal ratios with BDMath. The lookup helpers log SQLException
 * and fall back to the given id or to whatever collection they built so far, so callers never see
 * the exception. The only shared state is the static creator map, filled once when the class
 * loads.
 */
package ingen.oasis.orders.awi.tile.goals.util;

import ingen.oasis.orders.awi.tile.goals.creator.BaseCreator;
import ingen.oasis.orders.awi.tile.goals.creator.ChildBrand;
import ingen.oasis.orders.awi.tile.goals.creator.CompanyWideSales;
import ingen.oasis.orders.awi.tile.goals.creator.ParentBrand;
import ingen.oasis.orders.awi.tile.goals.enums.GoalCreatorType;
import ingen.oasis.orders.awi.tile.goals.enums.GoalParameters;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_ACCOUNT;
import istad.chs.supervisor.CHSC_ACCOUNT_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import norian.math.BDMath;
import norian.util.DateUtil;
import norian.util.Debug;
import norian.util.NString;

public class GoalCreatorUtil
{
	/**
	 * Each GoalCreatorType maps to a class name that getGoalCreator loads by reflection.
	 */
	private final static Map<GoalCreatorType, String> goalCreators = new HashMap<GoalCreatorType, String>();

	// Sets the key for all order table control value
	public static final String ALL_ORDER_TABLE_KEY = "allOrders";

	static {
		// The map is filled once at class load, and getGoalCreator can only resolve a type that
		// has an entry here.
		goalCreators.put(GoalCreatorType.CHILD_BRANDS, ChildBrand.class.getCanonicalName());
		goalCreators.put(GoalCreatorType.PARENT_BRANDS, ParentBrand.class.getCanonicalName());
		goalCreators.put(GoalCreatorType.COMPANY_WIDE_SALES, CompanyWideSales.class.getCanonicalName());
	}

	/**
	 * Returns the GoalCreator instance given the brandID and the GoalCreatorType
	 *
	 * @param brandId
	 * @param type
	 * @return GoalCreator
	 */
	public static BaseCreator getGoalCreator(String brandId, GoalCreatorType type)
	{
		// Map.get returns null for a type that has no entry.
		String goalCreatorClassPath = goalCreators.get(type);

		try
		{
			// The creator class is looked up by name and instantiated reflectively
			Class<?> clazz = Class.forName(goalCreatorClassPath);
			// newInstance needs a public no-argument constructor on the creator class, and
			// setCurrentBrand then runs before the instance is handed out.
			BaseCreator goalCreator = (BaseCreator) clazz.newInstance();

			goalCreator.setCurrentBrand(brandId);

			return goalCreator;
		}
		catch (ClassNotFoundException ex)
		{
			Debug.getInstance().log(ex);
		}
		catch (InstantiationException ex)
		{
			Debug.getInstance().log(ex);
		}
		catch (IllegalAccessException ex)
		{
			Debug.getInstance().log(ex);
		}

		// Reached only after one of the three reflective exceptions has been logged, so callers
		// must be ready for a null creator.
		return null;
	}

	/**
	 * Resolves the manufacturer name for a brand id. A blank name or a SQLException falls back to
	 * the raw brandId, so the screen still has something to show.
	 */
	public static String getBrandIdDisplayId(UserContext context, String brandId)
	{
		try
		{
			String displayId = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(context, brandId);

			if (NString.isBlank(displayId))
			{
				return brandId;
			}
			else
			{
				return displayId;
			}
		}
		catch (SQLException ex)
		{
			Debug.getInstance().log(ex);
			return brandId;
		}
	}

	/**
	 * Joins the name and account with a colon, with no character stripping: "goal" and "A1" give
	 * "goal:A1".
	 */
	public static String getControlKey(String controlName, String salesAccount)
	{
		StringBuffer strBuffer = new StringBuffer();

		strBuffer.append(controlName);
		strBuffer.append(":");
		strBuffer.append(salesAccount);

		return strBuffer.toString();
	}

	/**
	 * The account part comes before the brand part even though the parameters list brand first,
	 * and a blank part is skipped together with its colon. For example, "goal" with a blank
	 * account and brand "B1" gives "goal:B1".
	 */
	public static String getGoalParameterKey(String controlName, String brandId, String salesAccountID)
	{
		StringBuilder builder = new StringBuilder();
		builder.append(controlName);

		if (!NString.isBlank(salesAccountID)) {
			builder.append(":");
			String noSpecialChars = NString.removeSpecialCharactersExceptColon(salesAccountID);
			builder.append(noSpecialChars);
		}
		if (!NString.isBlank(brandId)) {
			builder.append(":");
			builder.append(NString.removeSpecialCharactersExceptColon(brandId));

		}

		return builder.toString();
	}

	/**
	 * Returns a sorted key list of all sales accounts available
	 * @param context
	 * @return
	 */
	public static List<String> getAllSalesAccountIds(final UserContext context)
	{
		// The list keeps insertion order for the sort, while the set only detects repeated ids.
		final List<String> allSalesAccountIds = new ArrayList<String>();
		Set<String> uniqueIds = new HashSet<String>();
		try
		{
			CHSC_ACCOUNT[] salesAccounts = CHSC_ACCOUNT_Factory.getInstance().getSalesAccounts(context, true);
			for (CHSC_ACCOUNT account : salesAccounts)
			{
				// Set.add returns false for an id already seen, so only the first account with
				// each non-blank id is kept.
				if (!NString.isBlank(account.getAccountID()) && uniqueIds.add(account.getAccountID()))
				{
					allSalesAccountIds.add(account.getAccountID());
				}
			}

			// Sort the salse account names
			Collections.sort(allSalesAccountIds, new Comparator<String>(){

				// Each comparison looks up both full names again, then drops spaces and lowercases
				// them, so "Acme Co" and "acmeco" compare equal.
				public int compare(String accountId, String accountId2)
				{
					String fullName1 = getSalesAccountFullName(context, accountId);
					fullName1 = NString.removeChars(fullName1, " ").toLowerCase();

					String fullName2 = getSalesAccountFullName(context, accountId2);
					fullName2 = NString.removeChars(fullName2, " ").toLowerCase();

					return fullName1.compareTo(fullName2);
				}

			});
		}
		catch (SQLException ex)
		{
			Debug.getInstance().log(ex);
		}

		// A SQLException can only come from getSalesAccounts, because the comparator's lookups
		// catch their own, so after a failure the returned list is empty.
		return allSalesAccountIds;
	}

	/**
	 * Returns the fraction of the period elapsed, or zero when there is no
	 * positive goal or the current time lies outside the period
	 *
	 * @param totalGoal
	 * @param currentTime
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public static BigDecimal getOnGoalTrackLimit(BigDecimal totalGoal, Date currentTime, Date startDate, Date endDate)
	{
		// A null, zero or negative goal gives zero, so there is no track limit without a positive
		// goal.
		if (totalGoal == null || totalGoal.compareTo(BigDecimal.ZERO) <= 0)
		{
			return BigDecimal.ZERO;
		}

		// Before and after are strict, so a current time exactly on the start or end date still
		// reaches the percentage calculation.
		if (currentTime.before(startDate))
		{
			return BigDecimal.ZERO;
		}
		else if (currentTime.after(endDate))
		{
			return BigDecimal.ZERO;
		}

		return getDaysElapsedInPeriodPercentage(currentTime, startDate, endDate);
	}

	/**
	 * Returns a fraction rather than a value times one hundred. If daysBetweenDates reports 30
	 * days in the period and 15 since the start, the result is 15/30 = 0.50 at scale 2.
	 */
	public static BigDecimal getDaysElapsedInPeriodPercentage(Date currentTime, Date startDate, Date endDate)
	{
		long nDaysInPeriod = DateUtil.daysBetweenDates(startDate, endDate);
		long nDaysSinceStart = DateUtil.daysBetweenDates(startDate, currentTime);

		return BDMath.divide(new BigDecimal(nDaysSinceStart), new BigDecimal(nDaysInPeriod), 2);

	}

	/**
	 * Returns the part after the first colon: "P1:C7" gives "C7", and a key with no colon comes
	 * back unchanged.
	 */
	public static String getCurrentBrandChildBrandId(String brand)
	{
		String[] tokens = NString.splitByColon(brand);

		if (tokens.length > 1)
		{
			return tokens[1];
		}
		else
		{
			return brand;
		}
	}

	/**
	 * Returns the part before the first colon: "P1:C7" gives "P1", and a key with no colon comes
	 * back unchanged.
	 */
	public static String getCurrentBrandsParent(String brandKey)
	{
		String[] tokens = NString.splitByColon(brandKey);

		if (tokens.length > 1)
		{
			return tokens[0];
		}
		else
		{
			return brandKey;
		}
	}

	/**
	 * Merges the parent:child keys of every listed parent into one set, and a null list gives an
	 * empty set.
	 */
	public static Set<String> getParentBrandsChildBrands(UserContext context, List<String> userEnteredParentmanufacturer)
	{
		Set<String> parentManufacturers = new HashSet<String>();

		if (userEnteredParentmanufacturer != null)
		{
			for (String parentBrand : userEnteredParentmanufacturer)
			{
				parentManufacturers.addAll(getParentBrandsChildBrands(context, parentBrand));
			}
		}

		return parentManufacturers;
	}

	/**
	 * A null or blank parent gives an empty set without touching the database.
	 */
	public static Set<String> getParentBrandsChildBrands(UserContext context, String userEnteredParentBrand)
	{
		Set<String> parentManufacturers = new HashSet<String>();

		if (userEnteredParentBrand != null && !NString.isBlank(userEnteredParentBrand))
		{
			parentManufacturers.addAll(createParentChildKeys(context, userEnteredParentBrand));
		}

		return parentManufacturers;
	}

	/**
	 * Builds "parent:childDBID" for each child manufacturer. It also adds "parent:DBID" for the
	 * parent manufacturer itself when it exists and isParentShown is true. A SQLException keeps
	 * whatever keys were built before it.
	 */
	private static Set<String> createParentChildKeys(UserContext context, String parentBrand) {
		Set<String> parentChildKeys = new HashSet<String>();

		try {
			CHSC_MANUFACTURERS[] childBrands = CHSC_MANUFACTURERS_Factory.getInstance().getChildManufacturers(context, parentBrand);
			for(CHSC_MANUFACTURERS childBrand : childBrands ) {
				String parentChild = new StringBuilder(parentBrand).append(":").append(childBrand.getDBID()).toString();
				parentChildKeys.add(parentChild);
			}

			CHSC_MANUFACTURERS parentManufacturer = CHSC_MANUFACTURERS_Factory.getInstance().getParentManufacturer(context, parentBrand);
			if (parentManufacturer != null && parentManufacturer.isParentShown())
			{
				String parentChild = new StringBuilder(parentBrand).append(":").append(parentManufacturer.getDBID()).toString();
				parentChildKeys.add(parentChild);
			}
		} catch (SQLException ex) {
			Debug.getInstance().log(ex);
		}

		return parentChildKeys;

	}

	/**
	 * True for any parameter other than the six brand, agency and previous-sales ones, including
	 * null.
	 */
	public static boolean isNotBrandOrAgencyGoalParam(GoalParameters param) {
		return (param != GoalParameters.BRAND && param != GoalParameters.BRAND_GOAL &&
				param != GoalParameters.BRAND_STRETCH &&
				param != GoalParameters.PREVIOUS_SALES_TOTAL &&
				param != GoalParameters.AGENCY_GOAL &&
				param != GoalParameters.AGENCY_STRETCH_GOAL);
	}

	/**
	 * Collects the DBID of each manufacturer returned. A SQLException leaves the set holding
	 * whatever was added before the failure.
	 */
	public static Set<String> getAllBrands(UserContext context) {
		Set<String> keys = new HashSet<String>();

		try {
			CHSC_MANUFACTURERS[] brands = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturers(context, true);
			for(CHSC_MANUFACTURERS brand : brands) {
				String parentChild = new StringBuilder(brand.getDBID()).toString();
				keys.add(parentChild);
			}
		} catch (SQLException ex) {
			Debug.getInstance().log(ex);
		}

		return keys;
	}

	/**
	 * Returns dividend divided by divisor with a scale of six.
	 * If the divisor's integer value is zero one hundred is returned,
	 * if the dividend's integer value is zero zero is returned
	 * @param divisor
	 * @param dividend
	 * @return
	 */
	public static BigDecimal getPercentage(BigDecimal divisor, BigDecimal dividend) {
		// The checks compare truncated integer values, so a divisor of 0.5 counts as zero and
		// yields ONE_HUNDRED, and a dividend of 0.4 yields zero. Otherwise a dividend of 30 and a
		// divisor of 120 gives 0.250000.
		if(divisor.intValue() == BigDecimal.ZERO.intValue()) {
			return BDMath.ONE_HUNDRED;
		}

		if(dividend.intValue() == BigDecimal.ZERO.intValue()) {
			return BigDecimal.ZERO;
		}

		BigDecimal percentage = BDMath.divide(dividend, divisor, 6);

		return percentage;
	}

	/**
	 * Returns the description of the sales account, falling back to its id
	 * @param context
	 * @param salesAccountId
	 * @return
	 */
	public static String getSalesAccountFullName(UserContext context, String salesAccountId)
	{
		try {
			// An unknown account or a SQLException returns the id itself, and a blank description
			// falls back to the account's stored id.
			CHSC_ACCOUNT account = CHSC_ACCOUNT_Factory.getInstance().getAccountByID(context, salesAccountId);
			if(account == null) {
				return salesAccountId;
			}

			String fullName = account.getDescription();
			if (NString.isBlank(fullName)) {
				fullName = account.getAccountID();
			}

			return fullName;
		} catch (SQLException ex) {
			Debug.getInstance().log(ex);
			return salesAccountId;
		}
	}
}
