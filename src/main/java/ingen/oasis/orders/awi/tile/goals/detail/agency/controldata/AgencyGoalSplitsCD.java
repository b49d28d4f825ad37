/*
 * Supplies the values for an agency goal detail tile: the key passed to getValue picks a brand
 * breakdown table, an account breakdown table, a currency-formatted total, a gauge or a
 * detail-page link, and unknown keys go on to DetailCD. Each table gets its columns from a column
 * enum, then one row of five text cells per brand or sales account, with amounts read from
 * getResultData(). The agency totals are fetched from the superclass once and kept in fields, so
 * the gauge and the three total keys reuse them. Lead/lag cells are worked out from the already
 * formatted sales and goal strings.
 */
package ingen.oasis.orders.awi.tile.goals.detail.agency.controldata;

import ingen.oasis.core.awi.data.TableData;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.orders.awi.tile.goals.detail.DetailCD;
import ingen.oasis.orders.awi.tile.goals.detail.GoalTileUriCreator;
import ingen.oasis.orders.awi.tile.goals.detail.enums.BrandBreakDownColumn;
import ingen.oasis.orders.awi.tile.goals.detail.enums.SalesAccountBreakDownColumn;
import ingen.oasis.orders.awi.tile.goals.graph.Gauge;
import ingen.oasis.orders.awi.tile.goals.util.GoalCreatorUtil;

import istad.chs.UserContext;

import java.math.BigDecimal;
import java.util.List;

import norian.math.BDMath;
import norian.util.NString;
import norian.util.Styles;

public class AgencyGoalSplitsCD extends DetailCD {

	/**
	 * Unlike the other keys this one is public static, so it can be referenced without an
	 * instance.
	 */
	public static final String ACCOUNT_TBL_KEY = "accountbreakdown";
	
	/**
	 * Keys that getValue compares with equals, so each must match the tile's key string exactly.
	 */
	private final String AGENCY_TBL_KEY = "brandbreakdown";
	private final String SALES_TOTAL_KEY = "salestotal";
	private final String GOAL_TOTAL_KEY = "goaltotal";
	private final String STRETCH_GOAL_TOTAL_KEY = "stretchgoal";
	private final String GOAL_GAUGE_KEY = "gauge";
	private final String BRAND_DETAIL_PAGE_KEY = "branddetailuri";
	
	/**
	 * Caches for the agency totals; null means not fetched yet, so if the superclass returns null
	 * the value is fetched again on the next call.
	 */
	private BigDecimal salesTotal;
	private BigDecimal goalTotal;
	private BigDecimal stretchGoal;
	
	private final GoalTileUriCreator tileUriCreator = new GoalTileUriCreator();
	
	public AgencyGoalSplitsCD() {
	}
	
	public AgencyGoalSplitsCD(UserContext context, METRIC unitOfAnalysis, METRIC_SNAPSHOT metricSnapshot) {
		super(context, unitOfAnalysis, metricSnapshot);
	}

	
	/**
	 * Tests the key against each known key in turn and returns on the first match; a null key
	 * throws NullPointerException at the first equals. The rowIndex is only passed on to the
	 * superclass.
	 */
	public Object getValue(String key, int rowIndex) {
		if (key.equals(ACCOUNT_TBL_KEY))
			return getAccountTable();
		
		if (key.equals(AGENCY_TBL_KEY))
			return getBrandTable();
		
		// The totals are returned as formatted strings here, while the gauge gets the raw
		// BigDecimal values.
		if (key.equals(SALES_TOTAL_KEY))
			return Styles.getInstance().CFormat(getAgencySalesTotal());
		
		if (key.equals(GOAL_TOTAL_KEY))
			return Styles.getInstance().CFormat(getAgencyGoalTotal());
		
		if (key.equals(STRETCH_GOAL_TOTAL_KEY))
			return Styles.getInstance().CFormat(getAgencyStretchTotal());
		
		if (key.equals(GOAL_GAUGE_KEY))
			return getAgencyGoalGauge();
		
		if (key.equals(BRAND_DETAIL_PAGE_KEY))
			return getBrandDetailUri();
		
		if(key.equals("accountdetailuri"))
			return getAccountDetailUri();
		return super.getValue(key, rowIndex);
	}
	
	/**
	 * Builds a new table on every call, so each request repeats all the brand lookups.
	 */
	protected TableData getBrandTable() {
		TableData tableData = new TableData();

		addBrandBreakDownColumns(tableData);
		addBrandBreakDownRows(tableData);
		
		return tableData;
	}

	private String getAccountDetailUri() {
		return tileUriCreator.getAccountDetailUri(getMetric(),null);
	}
	
	private String getBrandDetailUri() {
		return tileUriCreator.getAgencyBrandDetailUri(getMetric());
	}

	/**
	 * Passes sales, the good-standing value derived from the goal, the goal and the stretch; the
	 * cached getters keep the goal from being fetched twice once it is non-null.
	 */
	private Object getAgencyGoalGauge() {
		return new Gauge(getAgencySalesTotal(), getGoodStanding(getAgencyGoalTotal()), 
				getAgencyGoalTotal(), getAgencyStretchTotal());
	}

	private BigDecimal getAgencySalesTotal() {
		if (salesTotal == null) {
			salesTotal = super.getAgencyCurrentTotalSales();
		}
		return salesTotal;
	}

	private BigDecimal getAgencyGoalTotal() {
		if (goalTotal == null) { 
			goalTotal = super.getAgencyTotalGoal();
		}
		return goalTotal;
	}

	private BigDecimal getAgencyStretchTotal() {
		if (stretchGoal == null) {
			stretchGoal = super.getAgencyTotalStretch();
		}
		return stretchGoal;
	}
	
	/**
	 * One column per BrandBreakDownColumn constant in declaration order; the five cells added per
	 * row below follow that order, so reordering or adding constants puts cells under the wrong
	 * headings.
	 */
	private void addBrandBreakDownColumns(TableData tableData) {
		for (BrandBreakDownColumn column : BrandBreakDownColumn.values()) {
			tableData.addColumn(column.getColumnType(), column.getColumnName());
		}
	}
	
	private void addBrandBreakDownRows(TableData tableData) {
		List<String> allBrands = super.getAllBrands();
		for (String brandId : allBrands) {
			// The display name uses the raw id, but every result-data lookup uses the id with
			// special characters removed except colons, so the result data has to be keyed by that
			// stripped form.
			String brandNoSpecialChars = NString.removeSpecialCharactersExceptColon(brandId);
			TableData.Row row = tableData.addRow();
			
			String brandName = getBrandFullName(brandId);
			row.add(brandName);
			
			String brandSales = getSalesByBrand(brandNoSpecialChars);
			row.add(brandSales);	

			String brandGoal = getGoalByBrand(brandNoSpecialChars);
			row.add(brandGoal);
			
			String brandStretch = getStretchByBrand(brandNoSpecialChars);
			row.add(brandStretch);

			// Taken from the formatted strings just added, not from the BigDecimal amounts.
			String brandLeadLag = getLeadLag(brandSales, brandGoal);
			row.add(brandLeadLag);
		}
	}
	
	/**
	 * Parses the formatted goal and sales back into numbers, gets a percentage from
	 * GoalCreatorUtil.getPercentage(goal, sales), and passes goal and percentage to
	 * getLeadLag(BigDecimal, BigDecimal); the result is formatted by P2Format from
	 * istad.print.Styles, a different Styles class from the one used for currency.
	 */
	private String getLeadLag(String sales, String goal) {
		BigDecimal goalAmmount = BDMath.convertFromDecimalFormat(goal);
		BigDecimal currentSales = BDMath.convertFromDecimalFormat(sales);
		BigDecimal goalPercentage = GoalCreatorUtil.getPercentage(goalAmmount, currentSales);
		BigDecimal leadLag = getLeadLag(goalAmmount, goalPercentage);
		return istad.print.Styles.getInstance().P2Format(leadLag);
	}
	
	private String getStretchByBrand(String brandId) {
		BigDecimal stretch = getResultData().getBrandTotalStretch(brandId);
		return Styles.getInstance().CFormat(stretch);
	}

	private String getGoalByBrand(String brandId) {
		BigDecimal goal = getResultData().getBrandTotalGoal(brandId);
		return Styles.getInstance().CFormat(goal);
	}

	private String getSalesByBrand(String brandId) {
		BigDecimal sales = getResultData().getBrandTotalSales(brandId);
		return Styles.getInstance().CFormat(sales);
	}
	
	
	
	protected TableData getAccountTable() {
		TableData tableData = new TableData();

		addAccountBreakDownColumns(tableData);
		addAccountBreakDownRows(tableData);
		
		return tableData;
	}
	
	private void addAccountBreakDownColumns(TableData tableData) {
		for (SalesAccountBreakDownColumn column : SalesAccountBreakDownColumn.values()) {
			tableData.addColumn(column.getColumnType(), column.getColumnName());
		}
	}
	
	private void addAccountBreakDownRows(TableData tableData) {
		// Rows come from the account ids for the user context, not from the result data, so every
		// id in this list gets a row whatever the result data holds.
		List<String> allActiveSalesAccountIds = GoalCreatorUtil.getAllSalesAccountIds(getContext());
		for (String salesAccountId : allActiveSalesAccountIds) {
			// Uses removeSpecialCharacters rather than the colon-keeping variant used for brand
			// ids.
			String salesAccountNoSpecialChars = NString.removeSpecialCharacters(salesAccountId);
			TableData.Row row = tableData.addRow();
			
			// These cells hold the account's name and amounts, in the same five-cell order as the
			// brand rows.
			String brandName = getAccountFullName(salesAccountId);
			row.add(brandName);
			
			String brandSales = getSalesByAccount(salesAccountNoSpecialChars);
			row.add(brandSales);	

			String brandGoal = getGoalByAccount(salesAccountNoSpecialChars);
			row.add(brandGoal);
			
			String brandStretch = getStretchByAccount(salesAccountNoSpecialChars);
			row.add(brandStretch);

			String brandLeadLag = getLeadLag(brandSales, brandGoal);
			row.add(brandLeadLag);
		}
	}
	
	private String getAccountFullName(String salesAccountId) {
		return GoalCreatorUtil.getSalesAccountFullName(getContext(), salesAccountId);
	}
	
	/**
	 * Account amounts pass true as a second argument to CFormat, unlike brand amounts; getLeadLag
	 * parses these strings later, so the format must stay readable by
	 * BDMath.convertFromDecimalFormat.
	 */
	private String getSalesByAccount(String salesAccountId) {
		return Styles.getInstance().CFormat(getResultData().getUsersTotalSales(salesAccountId), true);
	}

	private String getGoalByAccount(String salesAccountId) {
		return Styles.getInstance().CFormat(getResultData().getUsersTotalGoal(salesAccountId), true);
	}

	private String getStretchByAccount(String salesAccountId) {
		return Styles.getInstance().CFormat(getResultData().getUsersTotalStretch(salesAccountId), true);
	}
		
}
