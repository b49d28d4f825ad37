/*
 * Holds a summary goal tile's settings in two inherited string maps: display settings keyed by
 * TileFullViewParameter values and calculation settings keyed by CalculationParameter values. When
 * built from a control registry, setTileFullViewParameters and setCalculationParameters copy
 * control values into those maps, and the getters then read them back, splitting delimited values
 * into id lists or sets. Change checks compare the current display map with
 * oldTileFullViewParameters. The manufacturer and customer filters also expand selected parents
 * into their children through the CHSC factories, using the caller's UserContext.
 */
package ingen.oasis.orders.awi.tile.summarygoal.parameter;

import ingen.oasis.core.awi.IControlRegistry;
import ingen.oasis.core.reportTile.parameters.BaseMetricParameter;
import ingen.oasis.orders.awi.tile.orderSummary.enums.TileFullViewParameters;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import norian.math.BDMath;
import norian.util.Debug;
import norian.util.NString;

public class SummaryGoalParameters extends BaseMetricParameter {

	public SummaryGoalParameters(IControlRegistry controlRegistry, String userId) {
		super(controlRegistry, userId);
	}

	public SummaryGoalParameters(Map<String, String> calculationParameters, Map<String, String> tileFullViewParameters) {
		super(calculationParameters, tileFullViewParameters);
	}

	@Override
	public void setTileFullViewParameters() {
		// After this loop the map holds an entry for each of the six display keys; a control with
		// no value is stored as the empty string rather than left out.
		for (TileFullViewParameter key : TileFullViewParameter.values()) {

			// The user id list comes from the inherited userIds field instead of from the
			// registry.
			if (key == TileFullViewParameter.USER_IDS_ENTERED_BY_CREATOR) {
				tileFullViewParameters.put(key.getValue(), userIds);
			} else {

				tileFullViewParameters.put(key.getValue(), controlRegistry.getControlValue(key.getValue(), ""));
			}
		}
	}

	@Override
	public void setCalculationParameters() {
		// Each calculation key is copied from its control, again defaulting to the empty string.
		for (CalculationParameter key : CalculationParameter.values()) {

			calculationParameters.put(key.getValue(), controlRegistry.getControlValue(key.getValue(), ""));
		}
	}

	public String getMetricDisplayLocation() {

		return tileFullViewParameters.get(TileFullViewParameter.WHERE_TO_DISPLAY_TILE.getValue());
	}

	public void setDisplayName(String displayName) {

		this.tileFullViewParameters.put(TileFullViewParameter.DISPLAY_NAME.getValue(), displayName);
	}

	public String getDisplayName() {

		String displayName = this.tileFullViewParameters.get(TileFullViewParameter.DISPLAY_NAME.getValue());

		return displayName;
	}

	public String getUsersWithBannerSemiColonDelimited() {

		String userWithBanner = this.tileFullViewParameters.get(TileFullViewParameter.USER_IDS_ENTERED_BY_CREATOR.getValue());

		return userWithBanner;
	}

	public String getOldUserIdSemiColonDelimited() {

		String oldUserIds = this.oldTileFullViewParameters.get(TileFullViewParameter.USER_IDS_ENTERED_BY_CREATOR.getValue());

		return oldUserIds;
	}

	/**
	 * Map.equals compares every key and value, so an added, removed or edited entry all count as a
	 * change, while two separate maps with identical contents count as unchanged.
	 */
	public boolean didTileViewParametersChange() {
		boolean isSame = oldTileFullViewParameters.equals(tileFullViewParameters);

		return !isSame;
	}

	/**
	 * Repeated work group ids collapse in the set, e.g. a stored list holding g1 twice and g2 once
	 * gives {g1, g2}.
	 */
	public Set<String> getNewEnteredWorkGroupsForBanner() {

		// The key comes from the orderSummary TileFullViewParameters enum, so it must produce the
		// same string as the key written by setTileFullViewParameters for this lookup to find the
		// entry.
		String workGroupsSemiColonDelimited = this.tileFullViewParameters.get(TileFullViewParameters.WORKGROUPS_ENTERED_BY_CREATOR.getValue());
		String[] workGroups = NString.splitBySemiColon(workGroupsSemiColonDelimited);

		return new HashSet<String>(Arrays.asList(workGroups));
	}

	public Set<String> getOldEnteredWorkGroupsForBanner() {

		String workGroupsSemiColonDelimited = this.oldTileFullViewParameters.get(TileFullViewParameters.WORKGROUPS_ENTERED_BY_CREATOR.getValue());
		String[] workGroups = NString.splitBySemiColon(workGroupsSemiColonDelimited);

		return new HashSet<String>(Arrays.asList(workGroups));
	}

	/**
	 * The two sets are passed to areIdSetsDifferent, which negates the base class
	 * areOldAndNewFiltersSame check.
	 */
	public boolean didUsersNeedingBannerChange() {
		Set<String> oldUserIds = getNewEnteredUsersForBanner();

		Set<String> newUserIds = getOldEnteredUsersForBanner();

		return areIdSetsDifferent(newUserIds, oldUserIds);
	}

	public boolean didWorkGroupsNeedingBannerChange() {

		Set<String> oldWorkGroups = getNewEnteredWorkGroupsForBanner();

		Set<String> newWorkGroups = getOldEnteredWorkGroupsForBanner();

		return areIdSetsDifferent(newWorkGroups, oldWorkGroups);
	}

	public Set<String> getNewEnteredUsersForBanner() {

		String usersSemiColonDelimited = this.tileFullViewParameters.get(TileFullViewParameters.USER_IDS_ENTERED_BY_CREATOR.getValue());
		String[] users = NString.splitBySemiColon(usersSemiColonDelimited);
		return new HashSet<String>(Arrays.asList(users));
	}

	public Set<String> getOldEnteredUsersForBanner() {

		String usersSemiColonDelimited = this.oldTileFullViewParameters.get(TileFullViewParameters.USER_IDS_ENTERED_BY_CREATOR.getValue());
		String[] users = NString.splitBySemiColon(usersSemiColonDelimited);

		return new HashSet<String>(Arrays.asList(users));
	}

	public List<String> getSalesAccountFilter() {
		String filterSemiColorDelimited = calculationParameters.get(CalculationParameter.SALES_ACCOUNT_ORDER_FILTER.getValue());

		return getListFromSemiColonDelimitedString(filterSemiColorDelimited);
	}

	public List<String> getReleaseStatusFilter() {

		String filter = calculationParameters.get(CalculationParameter.RELEASE_STATUS_FILTER.getValue());

		return getListFromSemiColonDelimitedString(filter);
	}

	/**
	 * Keeps only the parent manufacturer ids whose record exists and is active.
	 */
	public List<String> getActiveMfgFilter(UserContext context) {

		List<String> getManufacturers = new ArrayList<>();

		String filterSemiColonDelimited = calculationParameters.get(CalculationParameter.PARENT_MANUFACTURER_FILTER.getValue());

		for (String isActiveMfg : Arrays.asList(NString.splitBySemiColon(filterSemiColonDelimited))) {

			try {
				// check to ensure only active manufacturers are kept
				CHSC_MANUFACTURERS isActiveCheckcer = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, isActiveMfg);

				if (isActiveCheckcer != null && isActiveCheckcer.isActive()) {

					getManufacturers.add(isActiveMfg);
				}
			} catch (Exception ex) {
				Debug.getInstance().log(ex);
			}
		}

		return getManufacturers;
	}

	/**
	 * Gets the selected manufacturers together with the children of the selected parent manufacturers.
	 */
	public List<String> getManufacturerFilter(UserContext context) {
		String filterSemiColonDelimited = calculationParameters.get(CalculationParameter.MANUFACTURER_FILTER.getValue());
		List<String> selectedChildManufacturer = getListFromSemiColonDelimitedString(filterSemiColonDelimited);
		List<String> selectedParentBrandChildIds = getParentManufacturerChildrenFilter(context);
		List<String> allSelectedBrandIds = new ArrayList<>();

		// Direct selections come first, then the expanded parent ids; nothing is deduplicated, so
		// a brand picked both directly and through its parent appears twice.
		if (selectedChildManufacturer != null) {

			allSelectedBrandIds.addAll(selectedChildManufacturer);
		}

		if (selectedParentBrandChildIds != null) {

			allSelectedBrandIds.addAll(selectedParentBrandChildIds);
		}

		return allSelectedBrandIds;
	}

	public ArrayList<String> getWorkGroupFilter() {
		String filterSemiColorDelimited = calculationParameters.get(CalculationParameter.WORKGROUP_ORDER_FILTER.getValue());

		return getListFromSemiColonDelimitedString(filterSemiColorDelimited);
	}

	public ArrayList<String> getCsrFilter() {
		String filterSemiColorDelimited = calculationParameters.get(CalculationParameter.CSR_ORDER_FILTER.getValue());

		return getListFromSemiColonDelimitedString(filterSemiColorDelimited);
	}

	public ArrayList<String> getQuoterFilter() {
		String filterSemiColorDelimited = calculationParameters.get(CalculationParameter.QUOTER_FILTER.getValue());

		return getListFromSemiColonDelimitedString(filterSemiColorDelimited);
	}

	public ArrayList<String> getOrderStatusFilter() {
		String filterSemiColorDelimited = calculationParameters.get(CalculationParameter.ORDER_STATUS_FILTER.getValue());

		return getListFromSemiColonDelimitedString(filterSemiColorDelimited);
	}

	/**
	 * Gets the selected customers together with the children of the selected parent customers.
	 */
	public List<String> getCustomerFilter(UserContext context) {
		String filterSemiColonDelimited = calculationParameters.get(CalculationParameter.CUSTOMER_FILTER.getValue());
		List<String> selectedChildCustomer = getListFromSemiColonDelimitedString(filterSemiColonDelimited);
		List<String> selectedParentChildIds = getParentCustomerFilterChildren(context);
		List<String> allSelectedIds = new ArrayList<>();

		// A null result from either source is skipped rather than added, so the method still
		// returns a list.
		if (selectedChildCustomer != null) {

			allSelectedIds.addAll(selectedChildCustomer);
		}

		if (selectedParentChildIds != null) {

			allSelectedIds.addAll(selectedParentChildIds);
		}

		return allSelectedIds;
	}

	/**
	 * Returns the selected parent customers plus every child distributor of each, deduplicated
	 * through a HashSet, so the returned order is not the selection order; e.g. parents P1 and P2,
	 * where P1 has child C1, give some ordering of P1, P2 and C1.
	 */
	private List<String> getParentCustomerFilterChildren(UserContext context) {

		Set<String> uniqueCustomerIDs = new HashSet<>();

		List<String> parentCustomers = getParentCustomerFilter();

		if (parentCustomers != null) {

			for (String parentCustomer : parentCustomers) {

				// The parent itself is added before its children are fetched, so it stays in the
				// result even if the child lookup below fails.
				if (!uniqueCustomerIDs.contains(parentCustomer)){

					uniqueCustomerIDs.add(parentCustomer);
				}

				try {				
					CHSC_DISTRIBUTORS childCustomers[] = CHSC_DISTRIBUTORS_Factory.getInstance().getChildDistributors(context, parentCustomer);
	
					for(CHSC_DISTRIBUTORS childCustomer : childCustomers) {
	
						if(!uniqueCustomerIDs.contains(childCustomer.getDistributorID())) {
	
							uniqueCustomerIDs.add(childCustomer.getDistributorID());
						}
					}
				} catch (SQLException ex) {
					Debug.getInstance().log(ex);
				}
			}
		}

		return new LinkedList<String>(uniqueCustomerIDs);
	}

	private List<String> getParentCustomerFilter() {
		List<String> parentCustomers = getListFromSemiColonDelimitedString(calculationParameters.get(CalculationParameter.PARENT_CUSTOMER_FILTER.getValue()));

		return parentCustomers;
	}

	public BigDecimal getGoal() {
		String goal = calculationParameters.get(CalculationParameter.GOAL.getValue());
		// The stored string is turned into a BigDecimal by BDMath.convert; the stretch goal below
		// is read the same way.
		return BDMath.convert(goal);
	}

	public BigDecimal getStretchGoal() {

		String stretchGoal = calculationParameters.get(CalculationParameter.STRECTCH_GOAL.getValue());

		return BDMath.convert(stretchGoal);
	}

	public String getTimeFrame() {
		return calculationParameters.get(CalculationParameter.GOAL_TIMEFRAME.getValue());
	}

	public String getShowEarnings() {
		return tileFullViewParameters.get(TileFullViewParameter.SHOULD_TILE_SHOW_EARNINGS.getValue());
	}

	/**
	 * Unlike the customer version, a parent is added only when isParentShown is true, while its
	 * children are added regardless; e.g. a hidden parent P with children C1 and C2 yields [C1,
	 * C2] and a shown one [P, C1, C2], with no deduplication.
	 */
	private List<String> getParentManufacturerChildrenFilter(UserContext context) {

		List<String> parentChildBrandIds = new ArrayList<>();

		String filterSemiColonDelimited = calculationParameters.get(CalculationParameter.PARENT_MANUFACTURER_FILTER.getValue());

		for (String parentBrandId : Arrays.asList(NString.splitBySemiColon(filterSemiColonDelimited))) {

			// Only SQLException is caught here, so other runtime failures reach the caller; a
			// failing parent lookup also skips that parent's child lookup because both share this
			// try.
			try {
				// the parent itself is only included when it is shown
				CHSC_MANUFACTURERS parentBrand = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, parentBrandId);

				if (parentBrand != null && parentBrand.isParentShown()) {

					parentChildBrandIds.add(parentBrandId);
				}

				CHSC_MANUFACTURERS childBrands[] = CHSC_MANUFACTURERS_Factory.getInstance().getChildManufacturers(context, parentBrandId);

				for (CHSC_MANUFACTURERS childBrand : childBrands) {

					parentChildBrandIds.add(childBrand.getManufacturerID());
				}

			} catch (SQLException ex) {

				Debug.getInstance().log(ex);
			}
		}

		return parentChildBrandIds;
	}

	private boolean areIdSetsDifferent(Set<String> newIds, Set<String> oldIds) {
		// The arguments are passed to the base check in old-then-new order.
		return !areOldAndNewFiltersSame(oldIds, newIds);
	}
}
