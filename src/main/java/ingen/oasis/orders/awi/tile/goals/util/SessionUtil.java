/*
 * Holds the session and control key names used across the goal screens. It also reads the user's
 * brand filters: semicolon-separated child manufacturer ids come from the control registry, and
 * parent brands are expanded into parent:child keys through GoalCreatorUtil.
 * getMaxNumberOfBrandsToSetUp then counts how many brands both lists add up to.
 */
package ingen.oasis.orders.awi.tile.goals.util;

import ingen.oasis.core.awi.IControlRegistry;
import ingen.oasis.orders.awi.tile.goals.enums.CalculationParameter;

import istad.chs.UserContext;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import norian.util.NString;

public class SessionUtil {

	public static final String CREATE_ORDERGOAL_SESSION_KEY = "CREATE_ORDERS_GOAL";
	public static String CURRENT_BRAND_INDEX = "currBrandIdx";
	public final static String MAX_BRAND_COUNT = "maxBrandCount";
	public final static String PARENT_CHILD_KEY = "parentChildKey";
	public static String AGENCY_GOAL_RUNNING_TOTAL_SESSION_KEY = "agencyRunningGoalTotal";
	public static String BACK_BUTTON_PRESSED = "backButtonPressed";
	public static String METRIC_URI = "metricUri";
	public final static String GENERATE_NEW_GOALS = "genGoals";

	public static Set<String> getDistinctUserEnteredChildManufacturerIds(IControlRegistry controlRegistry) {
		Set<String> childManufacturers = new HashSet<String>();

		// The helper returns null when the filter is blank, which leaves the set empty. Repeated
		// ids such as "A;B;A" collapse to {A, B}.
		List<String> userEnteredmanufacturer = getUserEnteredChildManufacturerIds(controlRegistry);
		if (userEnteredmanufacturer != null) {
			childManufacturers.addAll(userEnteredmanufacturer);
		}

		return childManufacturers;
	}

	private static List<String> getUserEnteredChildManufacturerIds(IControlRegistry controlRegistry) {
		// The registry's empty-string default keeps a missing control from reaching trim as null.
		String manufacturers = getParamControlValue(controlRegistry, CalculationParameter.CHILD_MANUFACTURERS_FILTER.getValue());
		if (!NString.isBlank(manufacturers.trim())) {
			// Arrays.asList gives a fixed-size view over the split array, so callers cannot add or
			// remove elements.
			return Arrays.asList(NString.splitBySemiColon(manufacturers));
		}
		return null;
	}

	public static Set<String> getParentsChildKeys(UserContext context, String parentBrands) {
		// A blank parentBrands gives a null list, which GoalCreatorUtil turns into an empty set.
		List<String> userEnteredParentmanufacturer = getUserEnteredParentManufacturers(parentBrands);
		return GoalCreatorUtil.getParentBrandsChildBrands(context, userEnteredParentmanufacturer);
	}


	/**
	 * A null collection counts as zero. Three child brands and four parent:child keys give 7, with
	 * no check for ids that appear in both.
	 */
	public static int getMaxNumberOfBrandsToSetUp(Set<String> parentChildKeys, List<String> childBrands) {

		if (childBrands == null && parentChildKeys == null) {
			return 0;
		} else if (parentChildKeys == null && childBrands != null) {
			return childBrands.size();
		} else if (childBrands == null && parentChildKeys != null) {
			return parentChildKeys.size();
		} else {
			return childBrands.size() + parentChildKeys.size();
		}
	}

	private static List<String> getUserEnteredParentManufacturers(String parentBrands) {
		// parentBrands must not be null, because trim is called before the blank check.
		if (!NString.isBlank(parentBrands.trim())) {
			return Arrays.asList(NString.splitBySemiColon(parentBrands));
		}

		return null;
	}

	private static String getParamControlValue(IControlRegistry controlRegistry, String paramKey) {
		return controlRegistry.getControlValue(paramKey, "");
	}
}
