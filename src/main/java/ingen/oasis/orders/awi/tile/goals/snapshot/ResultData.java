/*
 * Stores and reads goal-tile figures as named child nodes under the XML root inherited from
 * MetricResultData. Most setters add a node named by a fixed key, followed by ":" and an id passed
 * through NString.removeSpecialCharactersExceptColon. The matching getters rebuild that name and
 * read the node's value, so a lookup finds a stored value only when both sides build the name from
 * the same key and id. Most getters parse with BDMath.convertFromDecimalFormat. The current-sales
 * getters strip the text with NString.removeNonNumberExceptPeriod and return zero when it is
 * blank.
 */
package ingen.oasis.orders.awi.tile.goals.snapshot;

import ingen.oasis.core.awi.data.TableData;
import ingen.oasis.core.reportTile.resultdata.MetricResultData;
import ingen.oasis.orders.awi.tile.goals.enums.GoalParameters;
import ingen.oasis.orders.awi.tile.goals.util.GoalCreatorUtil;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;

import norian.math.BDMath;
import norian.util.NString;
import norian.xml.doc.IXMLNode;

public class ResultData extends MetricResultData {

	private static final String AGENCY_CURRENT_TOTAL_SALES_KEY = "agencyCurrentTotalSales";
	private static final String SALES_CURRENT_SALES_KEY = "currentSales";
	/**
	 * Ends with its own colon, so callers append the id directly instead of adding ":" as the
	 * other keys do.
	 */
	private static final String TABLE_DATA_KEY = "tabledata:";
	private static final String SALES_TOTAL_GOAL = "totalIndividualGoal";
	private static final String SALES_TOTAL_STRETCH_GOAL = "totalIndividualStretchGoal";
	private static final String BRAND_TOTAL_SALES = "brandTotalSales";
	private static final String AGENCY_TOTAL_GOAL = "agencyTotalGoal";
	private static final String AGENCY_TOTAL_STRETCH = "agencyTotalStretch";

	public ResultData() {
		super();
	}

	public ResultData(final String xml) {
		super(xml);
	}

	/**
	 * Writes the node that getBrandTotalGoal reads back with the same key and sanitized id.
	 */
	public void setBrandGoal(final String brandId, final String brandGoal) {
		getRootNode().addNew(GoalParameters.BRAND_GOAL.getValue() + ":" + NString.removeSpecialCharactersExceptColon(brandId), brandGoal);
	}

	public void setBrandStretch(final String brandId, final String stretchGoal) {
		getRootNode().addNew(GoalParameters.BRAND_STRETCH.getValue() + ":" + NString.removeSpecialCharactersExceptColon(brandId), stretchGoal);
	}

	public void addGoalParameter(final String key, final String value) {
		getRootNode().addNew(key, value);
	}

	/**
	 * The node is renamed before tableData saves into it, so getTableData can find it under
	 * "tabledata:" plus the sanitized brand id.
	 */
	public void addTableData(final String brandId, final TableData tableData) {
		IXMLNode tableDataNode = getRootNode().addNew();
		tableDataNode.setNodeName(TABLE_DATA_KEY + NString.removeSpecialCharactersExceptColon(brandId));
		tableData.save(tableDataNode);
	}

	public void setAgencyTotalStretch(final String agencyTotalStretch) {
		getRootNode().addNew(AGENCY_TOTAL_STRETCH, agencyTotalStretch);
	}

	public BigDecimal getAgencyTotalStretch() {
		String totalBrandGoal = getRootNode().getNodeValueAtPath(AGENCY_TOTAL_STRETCH);
		return BDMath.convertFromDecimalFormat(totalBrandGoal);
	}

	public void setAgencyTotalGoal(final String agencyTotalGoal) {
		getRootNode().addNew(AGENCY_TOTAL_GOAL, agencyTotalGoal);
	}

	public BigDecimal getAgencyTotalGoal() {
		String agencyTotalGoal = getRootNode().getNodeValueAtPath(AGENCY_TOTAL_GOAL);
		return BDMath.convertFromDecimalFormat(agencyTotalGoal);
	}

	public void setBrandTotalSales(final String brandId, final String totalBrandSales) {
		getRootNode().addNew(BRAND_TOTAL_SALES + ":" + NString.removeSpecialCharactersExceptColon(brandId), totalBrandSales);
	}

	public BigDecimal getBrandTotalSales(final String brandId) {
		String totalBrandSales = getRootNode().getNodeValueAtPath(BRAND_TOTAL_SALES + ":" + NString.removeSpecialCharactersExceptColon(brandId));
		return BDMath.convertFromDecimalFormat(totalBrandSales);
	}

	public BigDecimal getBrandTotalGoal(final String brandId) {
		String totalBrandGoal = getRootNode().getNodeValueAtPath(GoalParameters.BRAND_GOAL.getValue() + ":" + NString.removeSpecialCharactersExceptColon(brandId));
		return BDMath.convertFromDecimalFormat(totalBrandGoal);
	}
	
	public BigDecimal getBrandTotalStretch(final String brandId) {
		String totalBrandStretch = getRootNode().getNodeValueAtPath(GoalParameters.BRAND_STRETCH.getValue() + ":" + NString.removeSpecialCharactersExceptColon(brandId));
		return BDMath.convertFromDecimalFormat(totalBrandStretch);
	}

	public void setSalesAccountTotalGoal(final String salesAccountId, final String total) {
		getRootNode().addNew(SALES_TOTAL_GOAL + ":" + NString.removeSpecialCharactersExceptColon(salesAccountId), total);
	}

	/**
	 * Reads the node written by setSalesAccountTotalGoal for the same account id.
	 */
	public BigDecimal getUsersTotalGoal(final String salesAccountId) {
		String totalGoal = getRootNode().getNodeValueAtPath(SALES_TOTAL_GOAL + ":" + NString.removeSpecialCharactersExceptColon(salesAccountId));
		return BDMath.convertFromDecimalFormat(totalGoal);
	}

	public void setSalesAccountTotalStretchGoal(final String salesAccountId, final String total) {
		getRootNode().addNew(SALES_TOTAL_STRETCH_GOAL + ":" + NString.removeSpecialCharactersExceptColon(salesAccountId), total);
	}

	/**
	 * Reads the node written by setSalesAccountTotalStretchGoal for the same account id.
	 */
	public BigDecimal getUsersTotalStretch(final String salesAccountId) {
		String totalStretch = getRootNode().getNodeValueAtPath(SALES_TOTAL_STRETCH_GOAL + ":" + NString.removeSpecialCharactersExceptColon(salesAccountId));
		return BDMath.convertFromDecimalFormat(totalStretch);
	}

	public void setSalesAccountCurrentTotalSales(final String salesAccountId, final String total) {
		getRootNode().addNew(SALES_CURRENT_SALES_KEY + ":" + NString.removeSpecialCharactersExceptColon(salesAccountId), total);
	}

	/**
	 * Sums the brand goals over brandIds, skipping any blank or missing value, so an empty
	 * collection gives zero. With two brands, one holding a goal and one blank, the result is just
	 * the first brand's parsed goal. The key comes from GoalCreatorUtil.getGoalParameterKey with a
	 * null middle argument, not from the concatenation that setBrandGoal uses.
	 */
	public BigDecimal getAgencyTotalGoal(final Collection<String> brandIds) {
		BigDecimal totalGoal = BigDecimal.ZERO;
		for (String brandId : brandIds) {
			String key = GoalCreatorUtil.getGoalParameterKey(GoalParameters.BRAND_GOAL.getValue(), null, NString.removeSpecialCharactersExceptColon(brandId));
			String total = getRootNode().getNodeValueAtPath(key);
			if (!NString.isBlank(total)) {
				BigDecimal totalForBrand = BDMath.convertFromDecimalFormat(total);
				totalGoal = totalGoal.add(totalForBrand);
			}
		}
		return totalGoal;
	}

	/**
	 * Stores BigDecimal.toString(), so 1234.50 is saved as "1234.50", which
	 * getAgencyCurrentTotalSales parses back.
	 */
	void setAgencyTotalSales(final BigDecimal currentTotalSales) {
		getRootNode().addNew(AGENCY_CURRENT_TOTAL_SALES_KEY, currentTotalSales.toString());
	}

	public BigDecimal getAgencyCurrentTotalSales() {
		BigDecimal totalSales = BigDecimal.ZERO;
		String sales = getRootNode().getNodeValueAtPath(AGENCY_CURRENT_TOTAL_SALES_KEY);
		if (!NString.isBlank(sales)) {
			// The text is cleaned with removeNonNumberExceptPeriod and then parsed with new
			// BigDecimal, not with BDMath as the other getters do.
			String noSpecialChars = NString.removeNonNumberExceptPeriod(sales);
			totalSales = new BigDecimal(noSpecialChars);
		}

		return totalSales;
	}

	public BigDecimal getUsersTotalSales(final String currentUserId) {
		// The user id goes in the middle argument and is not sanitized here, unlike the id in
		// setSalesAccountCurrentTotalSales.
		String key = GoalCreatorUtil.getGoalParameterKey(SALES_CURRENT_SALES_KEY, currentUserId, null);
		String total = getRootNode().getNodeValueAtPath(key);
		if (!NString.isBlank(total)) {
			String noSpecialCharsTotal = NString.removeNonNumberExceptPeriod(total);
			return new BigDecimal(noSpecialCharsTotal);
		}

		return BigDecimal.ZERO;
	}

	/**
	 * Returns null when no node exists for the brand, so callers must check before using the
	 * result.
	 */
	public TableData getTableData(final String brandId) {
		IXMLNode tableDataNode = getRootNode().getNodeAtPath(TABLE_DATA_KEY + NString.removeSpecialCharactersExceptColon(brandId));
		if (tableDataNode != null) {
			return new TableData(tableDataNode);
		}

		return null;
	}

	/**
	 * Adds the GOAL_STRETCH values for each brand for this user, skipping blanks, so an empty list
	 * gives zero. Here the brand id is sanitized and passed second, with userID third.
	 */
	public BigDecimal getUsersTotalStretchGoal(final String userID, final List<String> brandIds) {
		BigDecimal totalGoal = BigDecimal.ZERO;
		for (String brandId : brandIds) {
			String key = GoalCreatorUtil.getGoalParameterKey(GoalParameters.GOAL_STRETCH.getValue(), NString.removeSpecialCharactersExceptColon(brandId), userID);
			String total = getRootNode().getNodeValueAtPath(key);
			if (!NString.isBlank(total)) {
				total = NString.removeNonNumberExceptPeriod(total);
				BigDecimal totalForBrand = new BigDecimal(total);
				totalGoal = totalGoal.add(totalForBrand);
			}
		}
		return totalGoal;
	}

	/**
	 * Works like addTableData but with the fixed id "allOrders", so getTableData finds this table
	 * when given that id.
	 */
	void setAllOrdersTable(final TableData tableData) {
		IXMLNode tableDataNode = getRootNode().addNew();
		tableDataNode.setNodeName(TABLE_DATA_KEY + "allOrders");
		tableData.save(tableDataNode);
	}
}
