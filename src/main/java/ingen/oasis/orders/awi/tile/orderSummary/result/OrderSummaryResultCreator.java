/*
 * Builds order-summary figures for today, this week, this month and this year so far, and compares
 * each with the same span one year earlier. getResultData runs the daily, weekly, monthly and
 * yearly setters in turn. Each setter reads totals of a sell-value field and its matching earnings
 * field from a TableData over a lazily built OrderSummaryCube, and that cube wraps orders loaded
 * by a SQL query for the span. Order lists, cubes, the filter map, the parameters and the day
 * bounds are all cached in fields. Every period therefore shares one "today", and a second
 * getResultData call reuses what the first one computed.
 */
package ingen.oasis.orders.awi.tile.orderSummary.result;

import ingen.oasis.core.awi.data.TableData;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.util.MetricUtil;
import ingen.oasis.orders.awi.tile.orderSummary.cube.OrderSummaryCube;
import ingen.oasis.orders.awi.tile.orderSummary.enums.CalculationParameters;
import ingen.oasis.orders.awi.tile.orderSummary.enums.OrderSummaryIfields;
import ingen.oasis.orders.awi.tile.orderSummary.parameter.OrderSummaryParameters;
import ingen.oasis.orders.awi.tile.orderSummary.tableData.OrdersTableData;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.util.Debug;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import norian.math.BDMath;
import norian.sql.Quote;
import norian.util.DateUtil;
import norian.util.NString;

/**
 * Holds one context and metric and fills each cache on first use. An instance is meant to be used
 * for one result at a time, since nothing guards its mutable fields.
 */
public class OrderSummaryResultCreator {

	/**
	 * Source of the database time and the SQL connection. Every query and date path dereferences
	 * it, so those paths need the two-argument constructor.
	 */
	private final UserContext context;

	/**
	 * Metric whose order-summary parameters drive the filters and the choice of value field.
	 */
	private final METRIC metric;

	/**
	 * Loaded once by getMetricParameters from the metric.
	 */
	private OrderSummaryParameters parameters = null;

	/**
	 * Order lists per period, null until first loaded. A failed load returns null, which leaves
	 * the cache empty, so the next access queries again.
	 */
	private List<CHSC_PO> currentMonthOrders = null;
	private List<CHSC_PO> thisMonthLastYearOrders = null;
	private List<CHSC_PO> upToTodayYearOrders = null;
	private List<CHSC_PO> upToTodayLastYearOrders = null;
	private List<CHSC_PO> dailyOrders = null;
	private List<CHSC_PO> lastYearDailyOrders = null;
	private List<CHSC_PO> weeklyOrders = null;

	/**
	 * Start and end of the current day in database time. They are the anchors for every period
	 * range, current and last year.
	 */
	private Date currentDateMinTime = null;
	private Date currentDateMaxTime = null;

	/**
	 * Cubes per period and comparison year, each built once from its order list and the shared
	 * filters.
	 */
	private OrderSummaryCube monthlyCube = null;
	private OrderSummaryCube weeklyCube = null;
	private OrderSummaryCube dailyCube = null;
	private OrderSummaryCube yearlyCube = null;
	private OrderSummaryCube lastYearDailyCube = null;
	private OrderSummaryCube lastYearMonthlyCube = null;
	private OrderSummaryCube lastYearWeeklyCube = null;
	private OrderSummaryCube lastYearYearlyCube = null;

	/**
	 * Filter values keyed by field name. The map is built once by getFilters and shared by every
	 * cube and by the CSR and sales-account SQL clauses.
	 */
	private Map<String, ArrayList<String>> orderFilters = null;

	/**
	 * Cached sell-value field. It stays null when the parameter is blank or unknown, so the
	 * default is worked out again on each call.
	 */
	private OrderSummaryIfields orderValue = null;
	/**
	 * Set by checkImportantProjectsFilter before each query is built. Nothing here sets it back to
	 * false.
	 */
	private boolean isImportantProjectsOnly = false;

	/**
	 * Full constructor; the context is needed for any order loading or date lookup.
	 */
	public OrderSummaryResultCreator(final UserContext context, final METRIC metric) {
		this.context = context;
		this.metric = metric;
	}

	/**
	 * Leaves the context null. Only code that does not touch the context, such as
	 * getPercentageDifference or the query clause helpers, can run on such an instance.
	 */
	public OrderSummaryResultCreator(final METRIC metric) {
		this.context = null;
		this.metric = metric;
	}

	public OrderSummaryResultData getResultData() {
		return createOrderSummaryResultData();
	}

	/**
	 * Order matters only for cache warm-up. Daily runs first and computes the day bounds, filters
	 * and value field that the later periods reuse.
	 */
	private OrderSummaryResultData createOrderSummaryResultData() {

		final OrderSummaryResultData resultData = new OrderSummaryResultData();

		setDailyOrderSummaryDetails(resultData);

		setWeeklyOrderSummaryDetails(resultData);

		setMonthlyOrderSummaryDetails(resultData);

		setYearlyOrderSummaryDetails(resultData);

		return resultData;
	}

	/**
	 * Each getter builds a fresh OrdersTableData over the cached cube. Two calls give equal totals
	 * but do not share a table instance.
	 */
	private void setMonthlyOrderSummaryDetails(final OrderSummaryResultData resultData) {
		resultData.setCurrentMonthTotalSellPrice(getCurrentMonthTotalSellPrice());
		resultData.setMonthlyTotalSellPricePercentDifference(getMonthlySellPriceDiff());
		resultData.setMonthlyTotalEarnings(getMonthlyTotalEarnings());
		resultData.setMonthlyTotalEarningPercentDifference(getMonthlyEarningsDiff());
		resultData.setMonthlyOrdersTableData(getMonthlyOrdersTableData());
	}

	/**
	 * Built in three steps: construct over the month's orders, add the shared filters, then add
	 * rows. Filters are added before rows so that the rows are built with the filters already in
	 * place.
	 */
	private OrderSummaryCube getMonthlyCube() {
		if (monthlyCube == null) {
			monthlyCube = new OrderSummaryCube(getMonthlyOrders(), context);
			monthlyCube.addFilters(getFilters());
			monthlyCube.addRows();
		}
		return monthlyCube;
	}

	private OrderSummaryCube getLastYearMonthlyCube() {
		if (lastYearMonthlyCube == null) {
			lastYearMonthlyCube = new OrderSummaryCube(getThisMonthLastYearOrders(), context);
			lastYearMonthlyCube.addFilters(getFilters());
			lastYearMonthlyCube.addRows();
		}
		return lastYearMonthlyCube;
	}

	/**
	 * Totals the earnings field that matches the chosen sell-value field, for example
	 * TERRITORY_EARNINGS when the sell field is TERRITORY_SALES.
	 */
	private BigDecimal getMonthlyTotalEarnings() {
		return getMonthlyOrdersTableData().getTableTotalForBD(getOrdersEarningsValueField().getIfieldName());
	}

	private BigDecimal getLastYearMonthlyTotalEarnings() {
		return getLastYearMonthlyOrdersTableData().getTableTotalForBD(getOrdersEarningsValueField().getIfieldName());
	}

	/**
	 * This is a ratio, not a percent. Earnings of 120 this month against 100 last year give 0.20.
	 */
	private BigDecimal getMonthlyEarningsDiff() {
		return getPercentageDifference(getMonthlyTotalEarnings(), getLastYearMonthlyTotalEarnings());
	}

	private TableData getMonthlyOrdersTableData() {
		return getOrderSummaryTableData(getMonthlyCube());
	}

	private TableData getLastYearMonthlyOrdersTableData() {
		return getOrderSummaryTableData(getLastYearMonthlyCube());
	}

	private BigDecimal getMonthlySellPriceDiff() {
		final BigDecimal monthlySellPriceDifference =
				getPercentageDifference(getCurrentMonthTotalSellPrice(), getLastYearMonthTotalSellPrice());
		return monthlySellPriceDifference;
	}

	private BigDecimal getLastYearMonthTotalSellPrice() {
		return getLastYearMonthlyOrdersTableData().getTableTotalForBD(getOrdersSellValueField().getIfieldName());
	}

	private BigDecimal getCurrentMonthTotalSellPrice() {
		return getMonthlyOrdersTableData().getTableTotalForBD(getOrdersSellValueField().getIfieldName());
	}

	/**
	 * The month-to-date range runs from the first day of the current month at minimum time to the
	 * end of today.
	 */
	private List<CHSC_PO> getMonthlyOrders() {
		if (currentMonthOrders == null) {
			final Date monthStart = DateUtil.getMonthStart(getCurrentDateMinTime());

			final Date monthEnd = getCurrentDateMaxTime();
			currentMonthOrders = getOrdersForDateRangeWithFilters(monthStart, monthEnd);
		}
		return currentMonthOrders;
	}

	/**
	 * Both bounds are shifted back one year before the month start is taken. If today is the 15th,
	 * the range runs from the 1st through the end of the 15th of the same month a year earlier.
	 */
	private List<CHSC_PO> getThisMonthLastYearOrders() {
		if (thisMonthLastYearOrders == null) {
			final Date todayMinTimeLastYear = DateUtil.getThisDateLastYear(getCurrentDateMinTime());
			final Date monthStart = DateUtil.getMonthStart(todayMinTimeLastYear);

			final Date todayMaxTimeLastYear = DateUtil.getThisDateLastYear(getCurrentDateMaxTime());
			final Date monthEnd = todayMaxTimeLastYear;
			thisMonthLastYearOrders = getOrdersForDateRangeWithFilters(monthStart, monthEnd);
		}
		return thisMonthLastYearOrders;
	}

	private void setYearlyOrderSummaryDetails(final OrderSummaryResultData resultData) {
		resultData.setCurrentYearTotalSellPrice(getUpToTodayForYearTotalSellPrice());
		resultData.setYearlyTotalSellPricePercentDifference(getYearlySellPriceDiff());
		resultData.setYearlyTotalEarnings(getYearlyTotalEarnings());
		resultData.setYearlyTotalEarningPercentDifference(getYearlyEarningsDiff());
		resultData.setYearlyOrdersTableData(getYearlyOrdersTableData());

	}

	/**
	 * Year-to-date cube, built the same way as the monthly one but over getYearlyOrders.
	 */
	private OrderSummaryCube getYearlyCube() {

		if (yearlyCube == null) {
			yearlyCube = new OrderSummaryCube(getYearlyOrders(), context);
			yearlyCube.addFilters(getFilters());
			yearlyCube.addRows();
		}
		return yearlyCube;
	}

	private OrderSummaryCube getLastYearYearlyCube() {

		if (lastYearYearlyCube == null) {
			lastYearYearlyCube = new OrderSummaryCube(getUpToTodayLastYearOrders(), context);
			lastYearYearlyCube.addFilters(getFilters());
			lastYearYearlyCube.addRows();
		}
		return lastYearYearlyCube;
	}

	private BigDecimal getYearlyTotalEarnings() {
		return getYearlyOrdersTableData().getTableTotalForBD(getOrdersEarningsValueField().getIfieldName());
	}

	private BigDecimal getLastYearYearlyTotalEarnings() {
		return getLastYearYearlyOrdersTableData().getTableTotalForBD(getOrdersEarningsValueField().getIfieldName());
	}

	private BigDecimal getYearlyEarningsDiff() {
		return getPercentageDifference(getYearlyTotalEarnings(), getLastYearYearlyTotalEarnings());
	}

	private TableData getYearlyOrdersTableData() {
		return getOrderSummaryTableData(getYearlyCube());
	}

	private TableData getLastYearYearlyOrdersTableData() {
		return getOrderSummaryTableData(getLastYearYearlyCube());
	}

	private BigDecimal getYearlySellPriceDiff() {
		final BigDecimal yearlySellPriceDifference =
				getPercentageDifference(getUpToTodayForYearTotalSellPrice(), getUpToTodayForLastYearTotalSellPrice());
		return yearlySellPriceDifference;
	}

	private BigDecimal getUpToTodayForLastYearTotalSellPrice() {
		return getLastYearYearlyOrdersTableData().getTableTotalForBD(getOrdersSellValueField().getIfieldName());
	}

	private BigDecimal getUpToTodayForYearTotalSellPrice() {
		return getYearlyOrdersTableData().getTableTotalForBD(getOrdersSellValueField().getIfieldName());
	}

	/**
	 * The range runs from the start of the current year to the end of today.
	 */
	private List<CHSC_PO> getYearlyOrders() {

		if (upToTodayYearOrders == null) {
			final Date yearStart = DateUtil.getYearStart(getCurrentDateMinTime());

			final Date yearEnd = getCurrentDateMaxTime();
			upToTodayYearOrders = getOrdersForDateRangeWithFilters(yearStart, yearEnd);
		}
		return upToTodayYearOrders;
	}

	/**
	 * Shifts today's bounds back one year, then takes that year's start. This gives the same
	 * year-to-date span one year earlier.
	 */
	private List<CHSC_PO> getUpToTodayLastYearOrders() {
		if (upToTodayLastYearOrders == null) {
			final Date todayMinTimeLastYear = DateUtil.getThisDateLastYear(getCurrentDateMinTime());
			final Date yearStart = DateUtil.getYearStart(todayMinTimeLastYear);

			final Date todayMaxTimeLastYear = DateUtil.getThisDateLastYear(getCurrentDateMaxTime());
			final Date yearEnd = todayMaxTimeLastYear;
			upToTodayLastYearOrders = getOrdersForDateRangeWithFilters(yearStart, yearEnd);
		}
		return upToTodayLastYearOrders;
	}

	private void setWeeklyOrderSummaryDetails(final OrderSummaryResultData resultData) {
		resultData.setWeeklyTotalSellPrice(getThisWeeksOrderTotalSellPrice());
		resultData.setWeeklyTotalSellPricePercentDifference(getWeeklySellPriceDiff());
		resultData.setWeeklyTotalEarnings(getWeeklyTotalEarnings());
		resultData.setWeeklyTotalEarningPercentDifference(getWeeklyEarningsDiff());
		resultData.setWeeklyOrdersTableData(getWeeklyOrderTableData());
	}

	/**
	 * Week-to-date cube over getWeeklyOrders, filtered like the other cubes.
	 */
	private OrderSummaryCube getWeeklyCube() {

		if (weeklyCube == null) {
			weeklyCube = new OrderSummaryCube(getWeeklyOrders(), context);
			weeklyCube.addFilters(getFilters());
			weeklyCube.addRows();
		}
		return weeklyCube;
	}

	/**
	 * getThisWeekLastYearsOrders has no list cache of its own. It is only reached here, the first
	 * time this cube is built.
	 */
	private OrderSummaryCube getLastYearWeeklyCube() {

		if (lastYearWeeklyCube == null) {
			lastYearWeeklyCube = new OrderSummaryCube(getThisWeekLastYearsOrders(), context);
			lastYearWeeklyCube.addFilters(getFilters());
			lastYearWeeklyCube.addRows();
		}
		return lastYearWeeklyCube;
	}

	private BigDecimal getWeeklyTotalEarnings() {
		return getWeeklyOrderTableData().getTableTotalForBD(getOrdersEarningsValueField().getIfieldName());
	}

	private BigDecimal getLastYearsWeeklyTotalEarnings() {
		return getLastYearWeeklyOrderTableData().getTableTotalForBD(getOrdersEarningsValueField().getIfieldName());
	}

	private BigDecimal getWeeklyEarningsDiff() {
		return getPercentageDifference(getWeeklyTotalEarnings(), getLastYearsWeeklyTotalEarnings());
	}

	private TableData getWeeklyOrderTableData() {
		return getOrderSummaryTableData(getWeeklyCube());
	}

	private TableData getLastYearWeeklyOrderTableData() {
		return getOrderSummaryTableData(getLastYearWeeklyCube());
	}

	private BigDecimal getWeeklySellPriceDiff() {
		final BigDecimal weeklySellPriceDifference =
				getPercentageDifference(getThisWeeksOrderTotalSellPrice(), getThisWeekLastYearTotalSellPrice());
		return weeklySellPriceDifference;
	}

	private BigDecimal getThisWeekLastYearTotalSellPrice() {
		return getLastYearWeeklyOrderTableData().getTableTotalForBD(getOrdersSellValueField().getIfieldName());

	}

	private BigDecimal getThisWeeksOrderTotalSellPrice() {
		return getWeeklyOrderTableData().getTableTotalForBD(getOrdersSellValueField().getIfieldName());
	}

	/**
	 * The week start is taken from last year's shifted date, not shifted from this year's week
	 * start. The range is the week containing today's date one year earlier, up to that date's
	 * end.
	 */
	private List<CHSC_PO> getThisWeekLastYearsOrders() {
		final Date todayMinTimeLastYear = DateUtil.getThisDateLastYear(getCurrentDateMinTime());

		final Date todayMaxTimeLastYear = DateUtil.getThisDateLastYear(getCurrentDateMaxTime());
		final Date weekStart = DateUtil.getStartOfWeek(todayMinTimeLastYear);
		final Date weekEnd = todayMaxTimeLastYear;
		return getOrdersForDateRangeWithFilters(weekStart, weekEnd);
	}

	/**
	 * The range runs from DateUtil.getStartOfWeek of today to the end of today.
	 */
	private List<CHSC_PO> getWeeklyOrders() {
		if (weeklyOrders == null) {
			final Date weekStart = DateUtil.getStartOfWeek(getCurrentDateMinTime());
			final Date weekEnd = getCurrentDateMaxTime();
			weeklyOrders = getOrdersForDateRangeWithFilters(weekStart, weekEnd);
		}
		return weeklyOrders;
	}

	/**
	 * Runs first in createOrderSummaryResultData, so its calls fill the shared caches.
	 */
	private void setDailyOrderSummaryDetails(final OrderSummaryResultData resultData) {
		resultData.setTodayTotalSellPrice(getDailySellPrice());
		resultData.setDailyTotalSellPricePercentDifference(getDailySellPriceDiff());
		resultData.setDailyTotalEarnings(getDailyTotalEarnings());
		resultData.setDailyTotalEarningPercentDifference(getDailyEarningsDiff());
		resultData.setDailyOrdersTableData(getDailyOrdersTableData());
	}

	/**
	 * Today-only cube. Its range is exactly currentDateMinTime to currentDateMaxTime.
	 */
	private OrderSummaryCube getDailyCube() {

		if (dailyCube == null) {
			dailyCube = new OrderSummaryCube(getDailyOrders(), context);
			dailyCube.addFilters(getFilters());
			dailyCube.addRows();
		}
		return dailyCube;
	}

	private OrderSummaryCube getLastYearDailyCube() {

		if (lastYearDailyCube == null) {
			lastYearDailyCube = new OrderSummaryCube(getLastYearsDailyOrders(), context);
			lastYearDailyCube.addFilters(getFilters());
			lastYearDailyCube.addRows();
		}
		return lastYearDailyCube;
	}

	private BigDecimal getDailyTotalEarnings() {
		return getDailyOrdersTableData().getTableTotalForBD(getOrdersEarningsValueField().getIfieldName());
	}

	private BigDecimal getLastYearTodayTotalEarnings() {
		return getLastYearDailyOrdersTable().getTableTotalForBD(getOrdersEarningsValueField().getIfieldName());
	}

	private BigDecimal getDailyEarningsDiff() {
		return getPercentageDifference(getDailyTotalEarnings(), getLastYearTodayTotalEarnings());
	}

	private TableData getDailyOrdersTableData() {
		return getOrderSummaryTableData(getDailyCube());
	}

	private TableData getLastYearDailyOrdersTable() {
		return getOrderSummaryTableData(getLastYearDailyCube());
	}

	private BigDecimal getDailySellPriceDiff() {
		final BigDecimal dailySellPricePercentageDifference =
				getPercentageDifference(getDailySellPrice(), getLastYearDailySellPrice());
		return dailySellPricePercentageDifference;
	}

	private BigDecimal getLastYearDailySellPrice() {
		return getLastYearDailyOrdersTable().getTableTotalForBD(getOrdersSellValueField().getIfieldName());
	}

	private BigDecimal getDailySellPrice() {
		return getDailyOrdersTableData().getTableTotalForBD(getOrdersSellValueField().getIfieldName());
	}

	/**
	 * A single-day range taken directly from the cached bounds.
	 */
	private List<CHSC_PO> getDailyOrders() {
		if (dailyOrders == null) {
			dailyOrders = getOrdersForDateRangeWithFilters(getCurrentDateMinTime(), getCurrentDateMaxTime());
		}
		return dailyOrders;
	}

	/**
	 * Both bounds are moved back one year with DateUtil.getThisDateLastYear, keeping their start
	 * and end of day times.
	 */
	private List<CHSC_PO> getLastYearsDailyOrders() {

		if (lastYearDailyOrders == null) {
			final Date todayLastYear = DateUtil.getThisDateLastYear(getCurrentDateMinTime());
			final Date todayEndLastYear = DateUtil.getThisDateLastYear(getCurrentDateMaxTime());
			lastYearDailyOrders = getOrdersForDateRangeWithFilters(todayLastYear, todayEndLastYear);
		}
		return lastYearDailyOrders;
	}

	/**
	 * Returns (current - old) / old at scale 2, rounded toward positive infinity. For example, 10
	 * against 3 gives 7/3 = 2.333…, which returns 2.34. A multiplier of 100 is never applied.
	 */
	public BigDecimal getPercentageDifference(final BigDecimal current, final BigDecimal old) {

		final BigDecimal difference = current.subtract(old);

		// Division only happens for a positive base. This avoids ArithmeticException on zero and a
		// sign flip on negative totals.
		if (!BDMath.lessThanEqual(old, BigDecimal.ZERO)) {

			return difference.divide(old, 2, RoundingMode.CEILING);
		}

		// A zero or negative last-year total reports no change, even when the current total is
		// nonzero.
		return BigDecimal.ZERO;

	}

	/**
	 * Memoized. MetricUtil is consulted once per instance.
	 */
	private OrderSummaryParameters getMetricParameters() {
		if (parameters != null) {
			return parameters;
		}
		parameters = MetricUtil.getOrderSummaryParameter(metric);
		return parameters;
	}

	/**
	 * Uses the context's database time instead of the JVM clock, then sets the calendar to the
	 * day's minimum timestamp. Every "today" range starts here.
	 */
	private Date getCurrentDateMinTime() {
		if (currentDateMinTime == null) {
			final Calendar temp = Calendar.getInstance();
			temp.setTime(context.getDBTime());
			DateUtil.setMinTimeStamp(temp);
			currentDateMinTime = temp.getTime();
		}
		return currentDateMinTime;
	}

	/**
	 * Reads the database time again and moves it to the day's maximum timestamp. Combined with the
	 * `<=` in addDateBoundsToQuery, the whole current day is included.
	 */
	private Date getCurrentDateMaxTime() {
		if (currentDateMaxTime == null) {
			final Calendar temp = Calendar.getInstance();
			temp.setTime(context.getDBTime());
			DateUtil.setMaxTimeStamp(temp);
			currentDateMaxTime = temp.getTime();
		}
		return currentDateMaxTime;
	}

	/**
	 * Builds the filtered ID query, loads the matching CHSC_PO objects through the factory, and
	 * drops duplicates. Any exception is logged and null is returned instead of an empty list.
	 */
	public List<CHSC_PO> getOrdersForDateRangeWithFilters(final Date startDate, final Date endDate) {
		try {
			final Connection sqlConnection = context.getAnyConnection();
			final String query = getQuery(sqlConnection, startDate, endDate);
			final List<CHSC_PO> orders = CHSC_PO_Factory.getInstance().loadObjectsFromIDsAsList(context, query);
			return getUniqueOrders(orders);
		} catch (final Exception ex) {
			Debug.log(ex);
			return null;
		}

	}

	/**
	 * Every clause helper appends text starting with " and ", so the base query must already end
	 * inside a WHERE clause. The date bounds go last, and the result is trimmed.
	 */
	public String getQuery(final Connection connection, final Date startDate, final Date endDate) {

		StringBuilder query = new StringBuilder();

		final Quote quoter = Quote.getInstance(connection);

		// Must run before the base query is chosen. It also forces getFilters to build the shared
		// filter map if that has not happened yet.
		checkImportantProjectsFilter();

		if (isImportantProjectsOnly) {
			query = getBaseQueryForImportantProjectsOnly(quoter);
		} else {
			query = getBaseQuery(quoter);
		}

		// CSR and sales-account values come from the cached filter map. Quoter, work group and
		// status values come straight from the metric parameters.
		addCSRFilterToQuery(query, quoter);
		addQuoterFilterToQuery(query, quoter);
		addWorkGroupFilterToQuery(query, quoter);
		addSalesAccountFilterToQuery(query, quoter);
		addOrderStatusFilterToQuery(query, quoter);
		addDateBoundsToQuery(query, quoter, startDate, endDate);

		return query.toString().trim();
	}

	/**
	 * Joins each order to its split rows, so an order with several splits comes back once per
	 * split. getUniqueOrders collapses these repeats afterwards.
	 */
	private StringBuilder getBaseQuery(final Quote quoter) {
		final StringBuilder query = new StringBuilder("SELECT po.dbid, po.poid ");
		query.append(" FROM CHSC_PO po, CHSC_POSPLIT sp ");
		query.append(" where po.poid = sp.poid");
		query.append(" and po.dbid = sp.dbid");
		query.append(" and (po.BUYSELL = ").append(quoter.quote("N"));
		query.append(" or po.BUYSELL = ").append(quoter.quote("Y")).append(")");
		return query;
	}

	/**
	 * Adds joins through the order's parent quote to the project bid package. Only orders whose
	 * package is marked IMPORTANTPROJECT = 'Y' are kept, and that literal is written inline rather
	 * than through the quoter.
	 */
	private StringBuilder getBaseQueryForImportantProjectsOnly(final Quote quoter) {
		final StringBuilder query = new StringBuilder(
				"SELECT po.dbid, po.poid FROM \n" + "    CHSC_PO      po, \n" + "    CHSC_POSPLIT sp,\n"
						+ "    chsc_quote   q,\n" + "    CHSC_PROJECTBIDPACKAGE pbp\n" + "WHERE \n"
						+ "    po.poid = sp.poid \n" + "AND po.dbid = sp.dbid \n"
						+ "AND q.quoteid = po.PARENTID\n" + "AND q.dbid = po.PARENTDBID\n"
						+ "AND pbp.PROJECTID = q.PARENTID\n" + "and pbp.PACKAGEID = q.PARENTSUBID\n"
						+ "AND pbp.dbid = q.PARENTDBID \n" + "AND pbp.IMPORTANTPROJECT = 'Y' \n");

		query.append(" and (po.BUYSELL = ").append(quoter.quote("N"));
		query.append(" or po.BUYSELL = ").append(quoter.quote("Y")).append(")");
		return query;
	}

	/**
	 * The ENTRYDATE column is unqualified, and both bounds are inclusive. Dates are formatted by
	 * the connection-specific Quote.
	 */
	public void addDateBoundsToQuery(final StringBuilder query, final Quote quoter, final Date startDate,
			final Date endDate) {
		query.append(" and ENTRYDATE >= ").append(
				quoter.quote(startDate)).append(" and ENTRYDATE <= ").append(quoter.quote(endDate));
	}

	/**
	 * Reads the map entry that addSalesAccountFilter stores. The entry is absent when the
	 * parameter was null or empty, so no clause is added in that case.
	 */
	public void addSalesAccountFilterToQuery(final StringBuilder query, final Quote quoter) {
		final List<String> salesAccountFilter = getFilters().get(OrderSummaryIfields.SALES_ACCOUNT.getIfieldName());
		if (salesAccountFilter != null) {
			query.append(" and sp.ACCOUNTID in (").append(quoter.quoteArray(salesAccountFilter)).append(")");
		}
	}

	/**
	 * Adds a clause for any non-null list, so an empty parameter list still produces an IN clause.
	 */
	public void addWorkGroupFilterToQuery(final StringBuilder query, final Quote quoter) {
		final List<String> workgroupFilter = getMetricParameters().getWorkGroupFilter();
		if (workgroupFilter != null) {
			query.append(" and po.CREATETERRITORYID in (").append(quoter.quoteArray(workgroupFilter)).append(")");
		}
	}

	public void addQuoterFilterToQuery(final StringBuilder query, final Quote sqlQuoter) {
		final List<String> quoterFilter = getMetricParameters().getQuoterFilter();
		if (quoterFilter != null) {
			query.append(" and po.QUOTERUSERID in (").append(sqlQuoter.quoteArray(quoterFilter)).append(")");
		}
	}

	public void addOrderStatusFilterToQuery(final StringBuilder query, final Quote sqlQuoter) {
		final List<String> statusFilter = getMetricParameters().getOrderStatusFilter();
		if (statusFilter != null) {
			query.append(" and po.STATUS in (").append(sqlQuoter.quoteArray(statusFilter)).append(")");
		}
	}

	/**
	 * Same source map as the cubes use, so CSR values filter both the SQL and the cube.
	 */
	public void addCSRFilterToQuery(final StringBuilder query, final Quote quoter) {
		final List<String> csrFilter = getFilters().get(OrderSummaryIfields.CSR.getIfieldName());
		if (csrFilter != null) {
			query.append(" and po.csruserid in (").append(quoter.quoteArray(csrFilter)).append(")");
		}
	}

	/**
	 * A new OrdersTableData on each call; totals come from the cube that is passed in.
	 */
	private TableData getOrderSummaryTableData(final OrderSummaryCube cube) {
		return new OrdersTableData(cube);
	}

	/**
	 * Each add method runs once, the first time this is called. Each one puts at most one entry
	 * and skips empty or absent parameters.
	 */
	private Map<String, ArrayList<String>> getFilters() {

		if (orderFilters == null) {
			orderFilters = new HashMap<>();
			addSalesAccountFilter();
			addParentAndManufacturerFilter();
			addReleaseStatusFilter();
			addSpecifierAssignedToFilter();
			addCsrFilter();
			addImportantProjectsFilter();
		}

		return orderFilters;
	}

	/**
	 * The copy needs a non-null list from getManufacturerFilter. An empty result adds no
	 * manufacturer filter.
	 */
	private void addParentAndManufacturerFilter() {

		final ArrayList<String> manufacturerFilter =
				new ArrayList<>(getMetricParameters().getManufacturerFilter(context));
		if (!manufacturerFilter.isEmpty()) {
			addFilters(OrderSummaryIfields.MANUFACTURER.getIfieldName(), manufacturerFilter);
		}
	}

	/**
	 * Stores the parameter list itself without copying it. Later changes to that list would show
	 * up in the filter map.
	 */
	private void addSalesAccountFilter() {
		final ArrayList<String> salesAccount = getMetricParameters().getSalesAccountFilter();
		if (salesAccount != null && !salesAccount.isEmpty()) {
			addFilters(OrderSummaryIfields.SALES_ACCOUNT.getIfieldName(), salesAccount);
		}
	}

	/**
	 * put replaces any earlier value for the same field name. A null list is ignored.
	 */
	private void addFilters(final String fieldName, final ArrayList<String> filters) {
		if (filters != null) {
			orderFilters.put(fieldName, filters);
		}
	}

	// The split join can return the same order several times; keep one per DBID:POID.
	private List<CHSC_PO> getUniqueOrders(final List<CHSC_PO> orders) {
		// The key joins DBID and POID with a colon. Only the first order seen with a given key is
		// kept, and the result keeps the input order.
		final Set<String> allUniqueIds = new HashSet<>();
		final List<CHSC_PO> allUniquePos = new ArrayList<>();

		for (final CHSC_PO order : orders) {
			final StringBuilder ids = new StringBuilder();
			ids.append(order.getDBID());
			ids.append(":");
			ids.append(order.getPOID());

			if (allUniqueIds.add(ids.toString())) {
				allUniquePos.add(order);
			}

		}

		return allUniquePos;

	}

	/**
	 * Release statuses come from a calculation parameter rather than a typed getter. They are
	 * copied into an ArrayList because the map's value type requires one.
	 */
	private void addReleaseStatusFilter() {
		final List<String> allSelecteedReleaseStatuses = getReleaseStatusFilter();

		if (allSelecteedReleaseStatuses != null && !allSelecteedReleaseStatuses.isEmpty()) {
			addFilters(OrderSummaryIfields.RELEASE_STATUS.getIfieldName(),
					new ArrayList<String>(allSelecteedReleaseStatuses));
		}

	}

	/**
	 * Returns null for a blank parameter, and that is taken as "no release status filter".
	 * Otherwise the value goes to NString.splitBySemiColonToList.
	 */
	private List<String> getReleaseStatusFilter() {
		final String filter = getMetricParameters().getCalculationParameterValue(
				CalculationParameters.RELEASE_STATUS_FILTER.getValue());

		if (!NString.isBlank(filter)) {

			final List<String> allSelecteedReleaseStatuses = NString.splitBySemiColonToList(filter);

			return allSelecteedReleaseStatuses;
		}
		return null;

	}

	/**
	 * Adds the filter only when the parsed list is present and not empty.
	 */
	private void addSpecifierAssignedToFilter() {

		final List<String> allAssigned = getSpeciferAssignedToFilter();

		if (allAssigned != null && !allAssigned.isEmpty()) {
			addFilters(OrderSummaryIfields.SPECIFIER_ASSIGNED_TO.getIfieldName(), new ArrayList<String>(allAssigned));
		}

	}

	/**
	 * Like the sales-account filter, it stores the parameter list without copying. The entry also
	 * drives addCSRFilterToQuery.
	 */
	private void addCsrFilter() {
		final ArrayList<String> csrFilter = getMetricParameters().getCsrFilter();
		if (csrFilter != null && !csrFilter.isEmpty()) {
			addFilters(OrderSummaryIfields.CSR.getIfieldName(), csrFilter);
		}

	}

	/**
	 * Only the first element is checked. Either "true" or "Y" turns the filter on and is
	 * normalized to "Y" in the copy, and any other first value leaves the filter off.
	 */
	private void addImportantProjectsFilter() {
		final ArrayList<String> importantProjectsFilter =
				new ArrayList<>(getMetricParameters().getImportantProjectsFilter());
		if (!importantProjectsFilter.isEmpty()) {
			if (NString.equals(importantProjectsFilter.get(0), "true")
					|| NString.equals(importantProjectsFilter.get(0), "Y")) {

				importantProjectsFilter.set(0, "Y");
				addFilters(OrderSummaryIfields.IMPORTANT_PROJECT.getIfieldName(), importantProjectsFilter);
			}
		}
	}

	/**
	 * Same parsing as getReleaseStatusFilter, but it reads the specifier-assigned-to calculation
	 * parameter.
	 */
	private List<String> getSpeciferAssignedToFilter() {

		final String filter =
				getMetricParameters().getCalculationParameterValue(
						CalculationParameters.SPECIFIER_ASSIGNED_TO_FILTER.getValue());

		if (!NString.isBlank(filter)) {

			final List<String> specifierAssignedTo = NString.splitBySemiColonToList(filter);

			return specifierAssignedTo;
		}
		return null;

	}

	/**
	 * Resolves the ORDER_VALUE parameter to a field. A blank or unrecognized key falls back to
	 * SELL_PRICE.
	 */
	private OrderSummaryIfields getOrdersSellValueField() {

		if (orderValue == null) {

			final String orderValueKey =
					getMetricParameters().getCalculationParameterValue(CalculationParameters.ORDER_VALUE.getValue());

			if (NString.isBlank(orderValueKey) || OrderSummaryIfields.getByName(orderValueKey) == null) {
				return OrderSummaryIfields.SELL_PRICE;// Default value
			}

			// Caching only happens for a recognized key, so later calls skip the lookup.
			orderValue = OrderSummaryIfields.getByName(orderValueKey);

		}
		return orderValue;
	}

	/**
	 * Maps the sell-value field to its earnings field. TERRITORY_SALES pairs with
	 * TERRITORY_EARNINGS, and SELL_PRICE and any other field pair with EARNINGS.
	 */
	private OrderSummaryIfields getOrdersEarningsValueField() {

		switch (getOrdersSellValueField()) {
			case SELL_PRICE:
				return OrderSummaryIfields.EARNINGS;

			case TERRITORY_SALES:
				return OrderSummaryIfields.TERRITORY_EARNINGS;

			default:
				return OrderSummaryIfields.EARNINGS;
		}

	}

	/**
	 * Reads the normalized entry that addImportantProjectsFilter stores. Since that entry's first
	 * value is always "Y", the flag turns on whenever the entry exists.
	 */
	private void checkImportantProjectsFilter() {

		final List<String> importantProjectsFilter =
				getFilters().get(OrderSummaryIfields.IMPORTANT_PROJECT.getIfieldName());

		if (importantProjectsFilter != null && !importantProjectsFilter.isEmpty()) {

			// Both spellings are accepted here as well, although the map entry is already
			// normalized to "Y".
			isImportantProjectsOnly =
					NString.equals("true", importantProjectsFilter.get(0))
							|| NString.equals("Y", importantProjectsFilter.get(0));

		}

	}

}
