/*
 * Builds the tile and detail snapshot data for an order goal metric. Settings come from the
 * metric's XML parameters, and they drive a SQL query of order IDs for two spans: the goal
 * timeframe and the same span one year earlier. The loaded orders are reduced to one per database
 * and order ID pair. Each order list feeds a filtered OrderSummaryCube, whose table data supplies
 * the sales and earnings totals. Most parts (parameters, timeframe, filters, cubes, tables) are
 * built lazily and kept in fields, and createSnapShots must run before either getter returns data.
 */
package ingen.oasis.orders.awi.tile.summarygoal.snapshot;

import ingen.oasis.core.awi.data.TableData;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.orders.awi.tile.orderSummary.cube.OrderSummaryCube;
import ingen.oasis.orders.awi.tile.orderSummary.enums.OrderSummaryIfields;
import ingen.oasis.orders.awi.tile.orderSummary.tableData.OrdersTableData;
import ingen.oasis.orders.awi.tile.summarygoal.parameter.CalculationParameter;
import ingen.oasis.orders.awi.tile.summarygoal.parameter.SummaryGoalParameters;
import ingen.oasis.orders.awi.tile.summarygoal.snapshot.result.DetailViewData;
import ingen.oasis.orders.awi.tile.summarygoal.snapshot.result.TileViewData;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import norian.calendar.FromToTimeframe_data;
import norian.math.BDMath;
import norian.sql.Quote;
import norian.util.DateUtil;
import norian.util.Debug;
import norian.util.NString;
import norian.xml.HashMap;

public class SnapshotData {
	/**
	 * Both results stay null until createSnapShots runs.
	 */
	private TileViewData tileViewData = null;
	private DetailViewData detailViewData = null;
	private final METRIC metric;
	private final UserContext context;
	/**
	 * Parsed goal timeframe, kept so both periods use the same parsed rule.
	 */
	private FromToTimeframe_data timeFrameHelper;
	private SummaryGoalParameters metricParams;
	/**
	 * Cached goal source field; stays null while the parameter is blank or unknown.
	 */
	private OrderSummaryIfields orderSourceValue;
	private OrderSummaryCube cube;
	/**
	 * One filter map, shared by the current and previous period cubes.
	 */
	private Map<String, ArrayList<String>> cubeFilters;
	private OrderSummaryCube previousPeriodCube;
	private TableData ordersTableData;
	private TableData previousOrdersTableData;

	public SnapshotData(UserContext context, METRIC metric) {
		this.context = context;
		this.metric = metric;
	}

	public TileViewData getTileViewData() {
		return tileViewData;
	}

	public DetailViewData getDetailViewData() {
		return detailViewData;
	}

	/**
	 * Each step reuses the cached current period table, so current period orders are loaded once;
	 * previous period orders are loaded only for the detail data.
	 */
	public void createSnapShots(){
		tileViewData = createTileViewData();
		detailViewData = createDetailViewData();
	}

	/**
	 * The differences compare the current period against the previous period, and the table is the
	 * same object the tile total was read from.
	 */
	private DetailViewData createDetailViewData(){
		DetailViewData data = new DetailViewData();
		data.setTotalSellPricePercentDifference(getTotalSalesDiff());
		data.setTotalEarningPercentDifference(getTotalEarningsDiff());
		data.setTableData(getAllOrdersTableData());

		return data;
	}

	private TileViewData createTileViewData(){
		TileViewData data = new TileViewData();
		data.setTotalSales(geTotalSales());
		return data;
	}
	
	/**
	 * The timeframe text is parsed once, but start and end are worked out against database time on
	 * each call.
	 */
	private FromToTimeframe_data getGoalTimePeriod(){
		if( timeFrameHelper == null){
			String timeFrame = getMetricParameters().getCalculationParameterValue(CalculationParameter.GOAL_TIMEFRAME.getValue());
			timeFrameHelper = new FromToTimeframe_data();
			timeFrameHelper.parse(timeFrame);
		}
		return timeFrameHelper;
	}
	
	/**
	 * Both XML strings are read into maps. On any exception it logs and returns null, and since
	 * the field stays null a later call tries again.
	 */
	private SummaryGoalParameters getMetricParameters() {
		if (metricParams == null) {
			try{
				Map<String, String> calculationParameters = HashMap.getMapFromXml(metric.getCalculationParameters());
				Map<String, String> tileFullViewParameters = HashMap.getMapFromXml(metric.getFullViewParameters());
				metricParams = new SummaryGoalParameters(calculationParameters, tileFullViewParameters);
			} catch (Exception ex) {
				Debug.getInstance().log(ex);
			} 
		}
		return metricParams;
	}


	private List<CHSC_PO> getOrders(){
		Date startDate = getTimeFrameStartDate();
		Date endDate = getTimeFrameEndDate();
		return getOrdersForDateRangeWithFilters(startDate, endDate);
	}
	
	/**
	 * Sum of the goal source column over the current period table.
	 */
	private BigDecimal geTotalSales(){
		return getAllOrdersTableData().getTableTotalForBD( 
				getSellField().getIfieldName());
	}
	
	private BigDecimal getPreviousPeriodTotalSales(){
		return getPreviousOrdersTableData().getTableTotalForBD( 
				getSellField().getIfieldName());
	}
	
	private BigDecimal geTotalEarnings(){
		return getAllOrdersTableData().getTableTotalForBD( 
				getOrdersEarningsValueField().getIfieldName());
	}
	
	private BigDecimal getPreviousPeriodTotalEarnings(){
		return getPreviousOrdersTableData().getTableTotalForBD( 
				getOrdersEarningsValueField().getIfieldName());

	}
	
	private Date getTimeFrameStartDate() {
		return getGoalTimePeriod().getStartDate(context.getDBTime());
	}
	
	private Date getTimeFrameEndDate() {
		return getGoalTimePeriod().getEndDate(context.getDBTime());
	}
	
	/**
	 * The previous period is the current goal range with each bound moved back by
	 * DateUtil.getExactDateLastYear; a null bound stays null.
	 */
	private Date getPreviousPeriodStartDate() {
		Date startDate = getGoalTimePeriod().getStartDate(context.getDBTime());
		return startDate == null ? null : DateUtil.getExactDateLastYear(startDate);
	}
	
	private Date getPreviousPeriodEndDate() {
		Date endDate = getGoalTimePeriod().getEndDate(context.getDBTime());
		return endDate == null ? null : DateUtil.getExactDateLastYear(endDate);
	}
	
	/**
	 * The connection is used only to build the quoter, and the factory loads orders from the IDs
	 * the query selects. On SQLException it logs and returns null.
	 */
	private List<CHSC_PO> getOrdersForDateRangeWithFilters(Date startDate, Date endDate){
		try{
			Connection sqlConnection = context.getAnyConnection();
			String query = getQuery(sqlConnection, startDate, endDate);
			List<CHSC_PO> orders = CHSC_PO_Factory.getInstance().loadObjectsFromIDsAsList(context, query);
			return getUniqueOrders(orders);
		} catch (SQLException ex) {
			Debug.getInstance().log(ex);
		} 
		return null;
	}
		
	/**
	 * Clauses are appended in a fixed order after the base WHERE, and each begins with " and ", so
	 * every added filter narrows the result.
	 */
	private String getQuery(Connection connection, Date startDate, Date endDate){
		Quote quoter = Quote.getInstance(connection);

		StringBuilder query = getBaseQuery(quoter);
		addCSRFilterToQuery(query, quoter);
		addQuoterFilterToQuery(query, quoter);
		addWorkGroupFilterToQuery(query, quoter);
		addSalesAccountFilterToQuery(query, quoter);
		addOrderStatusFilterToQuery(query, quoter);
		addDateBoundsToQuery(query, quoter, startDate, endDate);

		return query.toString().trim();
	}

	/**
	 * Joining each order to its split rows yields one row per split, so an order can appear more
	 * than once. Only BUYSELL values N and Y are kept.
	 */
	private StringBuilder getBaseQuery(Quote quoter){
		StringBuilder query = new StringBuilder("SELECT po.dbid, po.poid ");
		query.append(" FROM CHSC_PO po, CHSC_POSPLIT sp ");
		query.append(" where po.poid = sp.poid");
		query.append(" and po.dbid = sp.dbid");
		query.append(" and (po.BUYSELL = ").append(quoter.quote("N"));
		query.append(" or po.BUYSELL = ").append(quoter.quote("Y")).append(")");
		return query;
	}
	
	/**
	 * Keys take the form "dbid:poid", and HashSet.add returns false for a key already seen, so the
	 * first order of each pair is kept and input order holds. Example: IDs 1:7, 1:7, 2:7 give two
	 * orders.
	 */
	private  List<CHSC_PO> getUniqueOrders(List<CHSC_PO> orders) {
		Set<String> allUniqueIds = new HashSet<>();
		List<CHSC_PO> allUniquePos = new ArrayList<>();
		for(CHSC_PO order : orders) {
			StringBuilder ids = new StringBuilder();
			ids.append(order.getDBID());
			ids.append(":");
			ids.append(order.getPOID());
			if(allUniqueIds.add(ids.toString())) {
				allUniquePos.add(order);
			}
		}

		return allUniquePos;
	}
	
	/**
	 * Same steps as getCube, with previous period orders and the same filter map; filters are
	 * added before rows are built.
	 */
	private OrderSummaryCube getPreviousPeriodCube() {
		if( previousPeriodCube == null ){
			previousPeriodCube = new OrderSummaryCube(getPreviousPeriodOrders(), context);
			previousPeriodCube.addFilters(getFilters());
			previousPeriodCube.addRows();
		}
		return previousPeriodCube;
	}
	
	private OrderSummaryCube getCube(){
		if (cube == null) {
			cube = new OrderSummaryCube(getOrders(), context);
			cube.addFilters(getFilters());
			cube.addRows();
		}
		return cube;
	}
	
	/**
	 * Falls back to SELL_PRICE when the goal source is blank or not a known field name. Only a
	 * recognised name is cached, so the fallback is worked out again on each call.
	 */
	private OrderSummaryIfields getSellField() {
		if (orderSourceValue == null){
			String orderValueKey = getMetricParameters().getCalculationParameterValue(CalculationParameter.GOAL_SOURCE.getValue());
			if (NString.isBlank(orderValueKey) || OrderSummaryIfields.getByName(orderValueKey) == null ){
				return OrderSummaryIfields.SELL_PRICE;
			}
			orderSourceValue = OrderSummaryIfields.getByName(orderValueKey);
		}
		return orderSourceValue;
	}
	
	/**
	 * Filters are collected once, and a field left out of the map is not filtered. Sales account
	 * is also applied in SQL.
	 */
	private Map<String, ArrayList<String>> getFilters(){
		if( cubeFilters == null){
			cubeFilters = new java.util.HashMap<>();
			addSalesAccountFilter();
			addParentAndManufacturerFilter();
			addParentAndCustomerFilter();
			addReleaseStatusFilter();
		}
		return cubeFilters;
	}
	
	/**
	 * A null or empty release status list adds no filter.
	 */
	private void addReleaseStatusFilter() {
		List<String> allSelecteedReleaseStatuses = getMetricParameters().getReleaseStatusFilter();
		if( allSelecteedReleaseStatuses != null && !allSelecteedReleaseStatuses.isEmpty() ){
			addFilters(OrderSummaryIfields.RELEASE_STATUS.getIfieldName(), new ArrayList<>(allSelecteedReleaseStatuses));
		}
	}

	/**
	 * An empty manufacturer list adds no filter.
	 */
	private void addParentAndManufacturerFilter() {
		List<String> manufacturerFilter = getMetricParameters().getManufacturerFilter(context);
		if( !manufacturerFilter.isEmpty() ){
			addFilters(OrderSummaryIfields.MANUFACTURER.getIfieldName(), new ArrayList<>(manufacturerFilter));
		}
	}
	
	private void addParentAndCustomerFilter() {
		List<String> customersFilter = getMetricParameters().getCustomerFilter(context);
		if( !customersFilter.isEmpty() ){
			addFilters(OrderSummaryIfields.CUSTOMER.getIfieldName(), new ArrayList<>(customersFilter));
		}
	}
	
	/**
	 * Callers pass a copy of their list. A second put for the same field replaces the first.
	 */
	private void addFilters(String fieldName, ArrayList<String> filters) {
		if (filters != null) {
			cubeFilters.put(fieldName, filters);
		}
	}
	
	/**
	 * With any null argument it only logs, so the query then has no date range.
	 */
	private void addDateBoundsToQuery(StringBuilder query, Quote quoter, Date startDate, Date endDate) {
		if(query == null || quoter == null || startDate == null || endDate == null) {
			Debug.getInstance().log("Null value was passed to addDateBoundsToQuery() method in SnapshotData.java, so no date filters were added to query.");
		} else {
			query.append(" and ENTRYDATE >= ").append(quoter.quote(startDate)).append(" and ENTRYDATE <= ").append(quoter.quote(endDate));        
		}       
	}
	/**
	 * Here and in the four filter methods below, a null parameter list adds no clause and the
	 * values are quoted by quoteArray. Sales accounts match on the split row; the others match on
	 * the order row.
	 */
	private void addSalesAccountFilterToQuery(StringBuilder query, Quote quoter) {
		List<String> salesAccountFilter = getMetricParameters().getSalesAccountFilter();
		if(salesAccountFilter != null) {
			query.append(" and sp.ACCOUNTID in (").append(quoter.quoteArray(salesAccountFilter)).append(")");
		}
	}
	private void addWorkGroupFilterToQuery(StringBuilder query, Quote quoter) {
		List<String> workgroupFilter = getMetricParameters().getWorkGroupFilter();
		if(workgroupFilter != null) {
			query.append(" and po.CREATETERRITORYID in (").append(quoter.quoteArray(workgroupFilter)).append(")");
		}
	}
	
	private void addQuoterFilterToQuery(StringBuilder query, Quote sqlQuoter) {
		List<String> quoterFilter = getMetricParameters().getQuoterFilter();
		if(quoterFilter != null) {
			query.append(" and po.QUOTERUSERID in (").append(sqlQuoter.quoteArray(quoterFilter)).append(")");
		}
	}
	
	private void addOrderStatusFilterToQuery(StringBuilder query, Quote sqlQuoter) {
		List<String> statusFilter = getMetricParameters().getOrderStatusFilter();
		if(statusFilter != null) {
			query.append(" and po.STATUS in (").append(sqlQuoter.quoteArray(statusFilter)).append(")");
		}
	}
	
	private void addCSRFilterToQuery(StringBuilder query, Quote quoter) {
		List<String> csrFilter = getMetricParameters().getCsrFilter();
		if(csrFilter != null) {
			query.append(" and po.csruserid in (").append(quoter.quoteArray(csrFilter)).append(")");
		}
	}
	
	/**
	 * Returns (current - old) / old as a fraction rounded up to two places, and old at or below
	 * zero gives zero. Example: current 150, old 100 gives 0.50; current 101, old 300 gives
	 * -199/300, which rounds towards positive infinity to -0.66.
	 */
	private BigDecimal getPercentageDifference(BigDecimal current, BigDecimal old){
		BigDecimal difference = current.subtract(old);
		if (!BDMath.lessThanEqual(old, BigDecimal.ZERO)){
			return difference.divide(old, 2, RoundingMode.CEILING);
		}
		return BigDecimal.ZERO;
	}
	
	private BigDecimal getTotalSalesDiff(){
		return getPercentageDifference(geTotalSales(), getPreviousPeriodTotalSales());
	}
	
	private BigDecimal getTotalEarningsDiff(){
		return getPercentageDifference(geTotalEarnings(), getPreviousPeriodTotalEarnings());
	}
	
	private List<CHSC_PO> getPreviousPeriodOrders(){
		Date startDate = getPreviousPeriodStartDate();
		Date endDate = getPreviousPeriodEndDate();
		return getOrdersForDateRangeWithFilters(startDate, endDate);
	}
	
	/**
	 * TERRITORY_SALES pairs with TERRITORY_EARNINGS; any other source, including the SELL_PRICE
	 * fallback, uses EARNINGS.
	 */
	private OrderSummaryIfields getOrdersEarningsValueField(){
		switch(getSellField()){
		case SELL_PRICE:
			return OrderSummaryIfields.EARNINGS;
		case TERRITORY_SALES:
			return OrderSummaryIfields.TERRITORY_EARNINGS;
		default:
			return OrderSummaryIfields.EARNINGS;
		}
	}
	
	/**
	 * Kept so the tile total, the difference and the detail table all read one table.
	 */
	private TableData getAllOrdersTableData(){
		if (ordersTableData == null) {
			ordersTableData = new OrdersTableData(getCube());
		}
		return ordersTableData;
	}
	
	/**
	 * Built only when a previous period total is first needed.
	 */
	private TableData getPreviousOrdersTableData(){
		if (previousOrdersTableData == null) {
			previousOrdersTableData = new OrdersTableData(getPreviousPeriodCube());
		}
		return previousOrdersTableData;
	}

	/**
	 * A null or empty sales account list adds no cube filter.
	 */
	private void addSalesAccountFilter() {
		List<String> salesAccount = getMetricParameters().getSalesAccountFilter();
		if (salesAccount != null && !salesAccount.isEmpty()) {
			addFilters(OrderSummaryIfields.SALES_ACCOUNT.getIfieldName(), new ArrayList<>(salesAccount));
		}
	}
}
