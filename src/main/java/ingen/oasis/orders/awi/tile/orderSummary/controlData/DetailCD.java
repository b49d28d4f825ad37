/*
 * Supplies the values shown on an order-summary tile's detail page, answering string keys through
 * getValue. setURI works out the metric and snapshot from a colon-separated URI, and result data
 * is built lazily from the snapshot's raw data. One of four period tables (daily, weekly, monthly,
 * yearly) is chosen by the detail page type and narrowed by any filter parameters in the URI. Its
 * columns are then aliased so "Sales" and "Earnings" point at the fields picked by the metric's
 * order-value parameter. Result data, each period table, the URI map and the metric parameters are
 * cached after first use, so the URI or the setters must be applied before values are read.
 */
package ingen.oasis.orders.awi.tile.orderSummary.controlData;

import ingen.oasis.core.awi.data.TableData;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.core.metric.util.ControlData;
import ingen.oasis.core.metric.util.MetricUtil;
import ingen.oasis.core.metric.util.TrendUpDown;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.orders.awi.tile.goals.enums.OrderValueOptions;
import ingen.oasis.orders.awi.tile.orderSummary.enums.CalculationParameters;
import ingen.oasis.orders.awi.tile.orderSummary.enums.OrderSummaryIfields;
import ingen.oasis.orders.awi.tile.orderSummary.parameter.OrderSummaryParameters;
import ingen.oasis.orders.awi.tile.orderSummary.result.OrderSummaryResultCreator;
import ingen.oasis.orders.awi.tile.orderSummary.result.OrderSummaryResultData;

import istad.chs.UserContext;
import istad.print.Styles;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norian.util.DateUtil;
import norian.util.Debug;
import norian.util.NString;

/**
 * Control data for an order-summary detail page; it reads and replaces the inherited fields
 * metric, snap, context and strURI directly.
 */
public class DetailCD extends ControlData {

	/**
	 * Sell trend keys all contain "sell", which getTrendIcon tests before the earnings marker, so
	 * "sellDailyTrend" takes the sell-price branch.
	 */
	private final String SELL_PRICE_DAILY_TREND_KEY = "sellDailyTrend";
	private final String SELL_PRICE_WEEKLY_TREND_KEY = "sellWeeklyTrend";
	private final String SELL_PRICE_MONTHLY_TREND_KEY = "sellMonthlyTrend";
	private final String SELL_PRICE_YEARLY_TREND_KEY = "sellYearlyTrend";
	/**
	 * Matched with contains rather than equals, so it acts as a marker inside the longer trend
	 * keys.
	 */
	private final String SELL_PRICE_TREND_KEY = "sell";

	/**
	 * Matched with contains in isEarningsTrendIcon; a key reaches that test through getValue only
	 * if it also contains "Trend".
	 */
	private final String EARNINGS_TREND_ICON = "earnings";
	private final String EARNINGS_DAILY_TREND_KEY = "earningsDailyTrend";
	private final String EARNINGS_WEEKLY_TREND_KEY = "earningsWeeklyTrend";
	private final String EARNINGS_MONTHLY_TREND_KEY = "earningsMonthlyTrend";
	private final String EARNINGS_YEARLY_TREND_KEY = "earningsYearlyTrend";

	/**
	 * Built once by getResultData from the snapshot's raw data and then reused for every "rd" key
	 * and trend lookup.
	 */
	private OrderSummaryResultData resultData = null;
	/**
	 * "Daily", "Weekly", "Monthly" or "Yearly" selects a period table; any other value, or null,
	 * makes getTableData return null unless a default table is set.
	 */
	private String detailPageType = null;

	/**
	 * Per-period tables, each filtered and aliased on first request and then cached.
	 */
	private TableData dailyOrdersTableData = null;
	private TableData weeklyOrdersTableData = null;
	private TableData monthlyOrdersTableData = null;
	private TableData yearlyOrdersTableData = null;
	/**
	 * When non-null, overrides the period-based choice in getTableData.
	 */
	private TableData defaultTableData = null;

	private final MetricUtil metricUtil = new MetricUtil();

	/**
	 * Filter field names in a fixed order; doFilter applies them and getFilterText lists them in
	 * this order.
	 */
	private final List<String> filtersFields;
	
	/**
	 * Cached by getMetricParameters; cleared in setURI's new-tile-like path so it is reread from
	 * the cloned metric.
	 */
	private OrderSummaryParameters metricParameters;
	
	/**
	 * Both of these are filled from the URI by setURI; a clone is made only when the id is
	 * non-null and the metric id is zero or more.
	 */
	private String strNewTileLikeDbId=null;
	private int nNewTileLikeMetricId=-1;

	/**
	 * Leaves metric and snapshot unset; they must come later from setMetric, setSnapShot or
	 * setURI.
	 */
	public DetailCD() {
		filtersFields = Arrays.asList(
		OrderSummaryIfields.SALES_ACCOUNT.getIfieldName(),
		OrderSummaryIfields.MANUFACTURER.getIfieldName(),
		OrderSummaryIfields.CUSTOMER.getIfieldName(),
		OrderSummaryIfields.ORDERTYPE.getIfieldName(),
		OrderSummaryIfields.QUOTER.getIfieldName(),
		OrderSummaryIfields.CSR.getIfieldName(),
		OrderSummaryIfields.WORKGROUP.getIfieldName());
	}

	public DetailCD(UserContext context, METRIC metric, METRIC_SNAPSHOT snap) {
		super(context, metric, snap);
		filtersFields = Arrays.asList(
				OrderSummaryIfields.SALES_ACCOUNT.getIfieldName(),
				OrderSummaryIfields.MANUFACTURER.getIfieldName(),
				OrderSummaryIfields.CUSTOMER.getIfieldName(),
				OrderSummaryIfields.ORDERTYPE.getIfieldName(),
				OrderSummaryIfields.QUOTER.getIfieldName(),
				OrderSummaryIfields.CSR.getIfieldName(),
				OrderSummaryIfields.WORKGROUP.getIfieldName());
	}

	public OrderSummaryResultData getOrderSummaryResultData() {
		return new OrderSummaryResultCreator(getContext(), getMetric())
				.getResultData();
	}

	/**
	 * Checks run in order, so any key starting with "rd" is handled by reflection before every
	 * other branch. For example, "rdgetDailyPercentDifference" invokes getDailyPercentDifference()
	 * on the result data.
	 */
	@Override
	public Object getValue(String key, int rowIndex) {
		if (isDataInResultData(key)) {
			return getAndCallMethodFromResultData(key);
		} else if (key.equals("totalsell")) {
			return getTotalSellForPeriod();
		} else if (key.equals("totalearnings")) {
			return getTotalEarningsForPeriod();
		} else if (isTableData(key)) {
			return getTableData();
		} else if (isFilterText(key)) {
			return getFilterText();
		} else if (isTrendIcon(key)) {
			return getTrendIcon(key);
		} else if (isDisplayName(key)) {
			return getDisplayName();
		} else if (isUpdateDate(key)) {
			return getUpdateDate();
		} else if (key.equals("totalsell")) {
			return getTotalSellForPeriod();
		} else if (key.equals("totalearnings")) {
			return getTotalEarningsForPeriod();
		} else if (isTableData(key)) {
			return getTableData();
		} else if (isDetailPageTitle(key)) {
			return getDetailPageTitle();
		}
		// Keys that no branch recognises are answered by ControlData.
		return super.getValue(key, rowIndex);
	}

	public static boolean isFilterText(String value) {
		return (value != null && value.equals("filterText"));
	}
	
	public String getDetailPageType() {
		return detailPageType;
	}

	public boolean isMonthlyOrdersDetailPage() {
		return (detailPageType != null && detailPageType.equals("Monthly"));
	}

	public boolean isYearlyOrdersDetailPage() {
		return (detailPageType != null && detailPageType.equals("Yearly"));
	}

	public boolean isWeeklyOrderDetailPage() {
		return (detailPageType != null && detailPageType.equals("Weekly"));
	}

	public boolean isDailyOrdersDetailPage() {
		return (detailPageType != null && detailPageType.equals("Daily"));
	}

	public String getMobileViewMetricId() {
		return String.valueOf(metric.getMetricID());
	}

	public String getMobileViewMetricDbId() {
		return metric.getDBID();
	}

	public String getMobileViewSnapShotId() {
		return String.valueOf(snap.getSequenceID());
	}

	/**
	 * Returns null when the current table has no such column; the row index is passed through
	 * unchecked.
	 */
	protected Object getColumnValue(String columnName, int rowIndex) {
		int columnIndex = getTableData().getColumnIndex(columnName);
		if (columnIndex < 0) {
			return null;
		}
		return getTableData().getValueAt(rowIndex, columnIndex);
	}

	/**
	 * Builds a drill-down URI of the form
	 * page:type:metricURI:snapshotSequence:filters:column=value. If reading the snapshot throws,
	 * the exception is logged and the sequence segment, with its colon, is left out.
	 */
	protected String getUri(String columnName, int rowIndex) {
		StringBuilder uri = new StringBuilder();
		uri.append(getPageName()).append(":");
		uri.append(getDetailPageType()).append(":");
		uri.append(getMetricUri()).append(":");
		try {
			uri.append(getSnapShot().getSequenceID()).append(":");
		} catch (Exception e) {
			Debug.getInstance().log(e);
		}
		uri.append(getAllFilterText()).append(":");
		
		// The clicked column and its value in this row become a name=value token, which
		// getURIParameter reads back as a filter on the next page.
		StringBuilder newFilters = new StringBuilder();
		newFilters.append(columnName).append("=");
		newFilters.append(getColumnValue(columnName,rowIndex));
		uri.append(newFilters.toString());
		return uri.toString();
	}

	private String getMetricUri() {
		URICreator uriCreator = new URICreator(getMetric());
		return uriCreator.getURI();
	}

	public void setDefaultTableData(TableData tableData) {
		defaultTableData = tableData;
	}

	/**
	 * A default table takes priority; otherwise the page type picks the cached period table.
	 */
	public TableData getTableData() {
		if (defaultTableData != null) {
			return defaultTableData;
		} else if (isDailyOrdersDetailPage()) {
			return getDailyOrdersTableData();
		} else if (isWeeklyOrderDetailPage()) {
			return getWeeklyOrdersTableData();
		} else if (isMonthlyOrdersDetailPage()) {
			return getMonthlyOrdersTableData();
		} else if (isYearlyOrdersDetailPage()) {
			return getYearlyOrdersTableData();
		} else {
			return null;
		}
	}

	/**
	 * Row count of whichever table getTableData currently selects.
	 */
	public int getCardViewCount() {
		return getTableData().getRowCount();
	}

	private boolean isUpdateDate(String key) {
		return !NString.isBlank(key) && key.equals("UpdateDate");
	}

	private String getUpdateDate() {
		// The prefix is kept even when formatting fails, so the result is then just "*updated on:
		// ".
		StringBuilder builder = new StringBuilder("*updated on: ");
		try {
			String updateDate = Styles.getInstance().DFormatTime(
					getSnapShot().getUpdateDate());
			builder.append(updateDate);
		} catch (Exception ex) {
			Debug.getInstance().log(ex);
		}
		return builder.toString();
	}

	/**
	 * Uses the page type exactly as set, for example "Weekly Order Summary".
	 */
	private String getDetailPageTitle() {
		return detailPageType + " Order Summary";
	}

	private boolean isDetailPageTitle(String param) {
		return (param != null && param.equals("detailPageTitle"));
	}

	/**
	 * Filtering runs before aliasing, and both run only once because the result is cached.
	 */
	private TableData getDailyOrdersTableData() {
		if (dailyOrdersTableData == null) {
			dailyOrdersTableData = doFilter(getResultData().getDailyOrdersTableData());
			setTableColumnNameAliases(dailyOrdersTableData);
		}
		return dailyOrdersTableData;
	}

	private TableData getWeeklyOrdersTableData() {
		if (weeklyOrdersTableData == null) {
			weeklyOrdersTableData = doFilter(getResultData().getWeeklyOrdersTableData());
			setTableColumnNameAliases(weeklyOrdersTableData);
		}
		return weeklyOrdersTableData;
	}

	private TableData getMonthlyOrdersTableData() {
		if (monthlyOrdersTableData == null) {
			monthlyOrdersTableData = doFilter(getResultData().getMonthlyOrdersTableData());
			setTableColumnNameAliases(monthlyOrdersTableData);
		}
		return monthlyOrdersTableData;
	}

	private TableData getYearlyOrdersTableData() {
		if (yearlyOrdersTableData == null) {
			yearlyOrdersTableData = doFilter(getResultData().getYearlyOrdersTableData());
			setTableColumnNameAliases(yearlyOrdersTableData);
		}
		return yearlyOrdersTableData;
	}

	private boolean isTableData(String dataName) {
		return (dataName != null && dataName.equals("tabledata"));
	}

	/**
	 * Strips the two-character "rd" prefix and calls the public no-argument method with the
	 * remaining, case-sensitive name. A missing method or a failed invocation is logged and gives
	 * null.
	 */
	private Object getAndCallMethodFromResultData(String dataName) {
		Method method = null;

		try {
			method = getResultDataMethod(dataName.substring(2)); // drop first 2 chars of the
															// string
		} catch (NoSuchMethodException | SecurityException ex) {
			istad.util.Debug.log(ex);
		}

		if (method == null) {
			return null;
		}

		try {
			// Invoked on the cached result data, so repeated keys do not rebuild it.
			Object object = method.invoke(getResultData());
			if(object==null) {
				return null;
			}
			return object;
		} catch (IllegalAccessException | IllegalArgumentException
				| InvocationTargetException ex) {
			istad.util.Debug.log(ex);
		}
		return null;
	}

	/**
	 * getMethod finds only public methods, inherited ones included, that take no parameters.
	 */
	private Method getResultDataMethod(String methodName)
			throws SecurityException, NoSuchMethodException {
		return getResultData().getClass().getMethod(methodName);
	}

	/**
	 * The snapshot's raw data is read only on the first call.
	 */
	private OrderSummaryResultData getResultData() {
		if (resultData == null) {
			resultData = new OrderSummaryResultData(getSnapShotRawData());
		}
		return resultData;
	}

	private static boolean isDataInResultData(String dataName) {
		return (dataName != null && dataName.startsWith("rd"));
	}

	public void setDetailPageType(String detailPageType) {
		this.detailPageType = detailPageType;
	}

	public List<String> getFilterFieldsName() {
		return filtersFields;
	}
	
	/**
	 * Each addFilter result is passed into the next call, so the URI selections are chained in
	 * filtersFields order.
	 */
	private TableData doFilter(TableData td) {
		for (String filter : filtersFields) {
			td = addFilter(td, filter);
		}
		return td;
	}

	@Override
	public TableData addFilter(TableData td, String strParameter) {
		if ( getURIParameter(strParameter) != null) {
			td = td.getTableForSelection(strParameter, getURIParameter(strParameter));
		}
		return td;
	}

	@Override
	public String getURIParameter(String parameterName) {
		if (getURI() != null) {
			if (getUriMap() == null) { // lazy load
				setUriMap(new HashMap<String, String>());
				for (String strKV : NString.tokenize(getURI(), ":")) {
					if (strKV.contains("=")) {
						String[] astrKV = NString.tokenize(strKV, "=");
						if (astrKV.length == 2) {
							getUriMap().put(astrKV[0], astrKV[1]);
						}
					}
				}
			}
			return getUriMap().get(parameterName);
		} else {
			return null;
		}
	}

	/**
	 * Lists the filter fields found in the URI in filtersFields order, separated by ", ". Two
	 * present fields give "Selection: a=1, b=2"; none gives "Selection: (None)".
	 */
	public String getFilterText() {
		StringBuffer filterDisplayText = new StringBuffer("Selection: ");
		StringBuffer selection = new StringBuffer();

		for (String filters : filtersFields) {
			if (getURIParameter(filters) != null) {
				StringBuffer currentSelection = new StringBuffer();
				if (selection.length() == 0) {
					currentSelection.append(filters);
					currentSelection.append("=");
					currentSelection.append(getURIParameter(filters));
				} else {
					currentSelection.append(", ");
					currentSelection.append(filters);
					currentSelection.append("=");
					currentSelection.append(getURIParameter(filters));
				}
				selection.append(currentSelection);
			}
		}

		if (selection.length() == 0) {
			filterDisplayText.append("(None)");
		} else {
			filterDisplayText.append(selection);
		}

		return filterDisplayText.toString();
	}

	@Override
	public void setURI(String uri) throws Exception {
		strURI = uri;

		URIToObject uto = new URIToObject(strURI);

		METRIC metricLike = null;
		if (!NString.isBlank( uto.getURIElementAfter(NEW_TILE_LIKE_DBID)  )) {
			strNewTileLikeDbId=uto.getURIElementAfter(NEW_TILE_LIKE_DBID);
		}
		
		if (!NString.isBlank( uto.getURIElementAfter(NEW_TILE_LIKE_METRIC_ID)  )) {
			nNewTileLikeMetricId=Integer.parseInt(  uto.getURIElementAfter(NEW_TILE_LIKE_METRIC_ID)  );
		}
		
		if (   strNewTileLikeDbId!=null && nNewTileLikeMetricId>=0) {
			//getmetricbyid call with token and metricid
			metricLike = METRIC.getMetric(context.getAnyConnection(),strNewTileLikeDbId, nNewTileLikeMetricId);
			// After setMetric, the metric field holds the clone, so the call receives the current
			// DB time as a readable date, the clone and the source metric.
			setMetric(metricLike.getClone(context));
			metricLike.setTileParametersAfterClone(DateUtil.getHumanReadableDate(context.getDBTime(),true), metric, metricLike);
			// Cleared so getMetricParameters rereads the parameters from the clone before the
			// display name is prefixed.
			metricParameters=null;
			metricParameters=getMetricParameters();
			metricParameters.setDisplayName( "New Like - "+metricLike.getDisplayName() );

		} else if (metric == null) {
			String[] uriTokens = NString.tokenize(strURI, ":&");
			if (uriTokens != null && uriTokens.length >= 4) {
				setDetailPageType(uri, uriTokens);
				setMetric(strURI);
				// The snapshot is set last because setMetricSnapShot does nothing while metric is
				// null.
				setMetricSnapShot(uriTokens);
			}
		}
	}

	/**
	 * For example "Customer" becomes "Customer,Sales,Earnings", or "Customer,Sales" when earnings
	 * are hidden.
	 */
	public String getTableProjection(String firstProjection) {
		StringBuilder projection = new StringBuilder(firstProjection);

		projection.append(",Sales");
		if (shouldShowEarnings()) {
			projection.append(",Earnings");
		}

		return projection.toString();
	}
	
	/**
	 * A blank showEarnings parameter defaults to true; any other value goes through NString's
	 * boolean conversion.
	 */
	public Boolean shouldShowEarnings() {
		if(NString.isBlank(getMetricParameters().getShowEarnings())) {
			return true;
		} else {
			return NString.convertStringToBoolean(getMetricParameters().getShowEarnings());
		}
	}
	
	/**
	 * Same earnings rule as getTableProjection, applied to a fixed list of transaction columns.
	 */
	public String getTableTransactionProjection() {
		StringBuilder projection = new StringBuilder();
		projection.append("Customer,ProjectName,PONumber,Sales");
		if (shouldShowEarnings()) {
			projection.append(",Earnings");
		}
		return projection.toString();
	}

	public String getEmptyState() {
		return "No Data";
	}

	public void setMetric(METRIC metric) {
		this.metric = metric;
	}

	public void setSnapShot(METRIC_SNAPSHOT snapshot) {
		this.snap = snapshot;
	}

	/**
	 * Produces a labelled value such as "Sales: 1200" from the aliased "Sales" column.
	 */
	protected Object getSell(int rowIndex) {
		return getFieldData("Sales", rowIndex);
	}

	protected Object getEarnings(int rowIndex) {
		return getFieldData("Earnings", rowIndex);
	}

	/**
	 * Looks up the transaction-count column but labels the result "Po-Count".
	 */
	protected Object getPoCount(int rowIndex) {
		return getFieldData(OrderSummaryIfields.TRANSACTION_COUNT.getIfieldName(),
				"Po-Count", rowIndex);
	}

	protected int getColumnIndex(String ifieldName) {
		return getTableData().getColumnIndex(ifieldName);
	}

	/**
	 * Returns a StringBuilder whose text is "label: value", or "Sales: N/A" when the column is
	 * absent; callers get it as an Object.
	 */
	protected Object getFieldData(String columnName, int rowIndex) {
		StringBuilder field = new StringBuilder(columnName);
		field.append(": ");
		int columnIndex = getColumnIndex(columnName);
		if (columnIndex < 0) {
			field.append("N/A");
		} else {
			Object object = getTableData().getValueAt(rowIndex, columnIndex);
			field.append(object);
		}
		return field;
	}

	/**
	 * Same as the two-argument form, but the label text comes from the alias rather than the
	 * column name.
	 */
	protected Object getFieldData(String columnName, String columnAlias,
			int rowIndex) {
		StringBuilder field = new StringBuilder(columnAlias);
		field.append(": ");
		int columnIndex = getColumnIndex(columnName);
		if (columnIndex < 0) {
			field.append("N/A");
		} else {
			Object object = getTableData().getValueAt(rowIndex, columnIndex);
			field.append(object);
		}
		return field;
	}

	/**
	 * MetricUtil extracts the snapshot id from the tokens. A SQLException is logged and leaves
	 * snap unchanged, while a non-numeric id makes parseInt throw.
	 */
	private void setMetricSnapShot(String[] uriTokens) throws SQLException {
		if (metric != null) {
			String snapShotId = MetricUtil
					.getSnapShotIdOrderSummaryUriTokens(uriTokens);
			try {
				snap = METRIC_SNAPSHOT.getSnapshot(context, metric.getDBID(),
						metric.getMetricID(), Integer.parseInt(snapShotId),
						"ResultData");
			} catch (SQLException ex) {
				Debug.getInstance().log(ex);
			}
		}
	}

	/**
	 * The metric is taken as the first transaction object the URI resolves to, cast to METRIC.
	 */
	private void setMetric(String uri) throws SQLException {
		URIToObject objectCreator = new URIToObject(uri);
		metric = (METRIC) objectCreator.getFirstTransactionDBO(context);
	}

	private void setDetailPageType(String uri, String[] uriTokens) {
		detailPageType = metricUtil.getDetailPageType(uri, uriTokens);
	}

	/**
	 * Reads parameters straight from the metric and falls back to "Order Summary" when the display
	 * name is blank.
	 */
	public String getDisplayName() {
		OrderSummaryParameters parameter = MetricUtil.getOrderSummaryParameter(metric);
		if (NString.isBlank(parameter.getDisplayName())) {
			return "Order Summary";
		} else {
			return parameter.getDisplayName();
		}
	}

	private boolean isDisplayName(String key) {
		return (key != null && key.equals("displayName"));
	}
	
	  /**
	   * The first colon-separated segment of the URI is the page name; "OrderSummaryDetail" is
	   * used only when there are no tokens.
	   */
	  private String getPageName() {
	        String[] tokens = NString.splitByColon(strURI);
	        if (tokens.length > 0) {
	            return tokens[0];
	        }
	        return  "OrderSummaryDetail";
	    }
	
	/**
	 * Sums the aliased "Sales" column as BigDecimal and returns it formatted as currency by
	 * Styles.
	 */
	private Object getTotalSellForPeriod() {
		BigDecimal  totalSell = getTableData()
				.getTableTotalForBD("Sales");
		return Styles.getInstance().CFormat(totalSell);
	}
	
	/**
	 * Same as the sell total, but over the aliased "Earnings" column.
	 */
	private Object getTotalEarningsForPeriod() {
		BigDecimal  totalEarnings = getTableData()
				.getTableTotalForBD("Earnings");
		return Styles.getInstance().CFormat(totalEarnings);
	}
	
	
	private boolean isSellTrendIcon(String param) {
		return (param != null && param.contains(SELL_PRICE_TREND_KEY));
	}

	/**
	 * Needs an exact key match; an earnings-like key outside these four gives null.
	 */
	private TrendUpDown getEarningsTrendIcon(String key) {
		if(key.equals(EARNINGS_DAILY_TREND_KEY)) {
			return getEarningsDailyTrendIcon();
		} else if (key.equals(EARNINGS_MONTHLY_TREND_KEY)) {
			return getEarningsMonthlyTrendIcon();
		} else if (key.equals(EARNINGS_YEARLY_TREND_KEY)) {
			return getEarningsYearlyTrendIcon();
		} else if (key.equals(EARNINGS_WEEKLY_TREND_KEY)) {
			return getEarningsWeeklyTrendIcon();
		}
		return null;
	}

	private TrendUpDown getEarningsDailyTrendIcon() {
		return getTrendingIcon(getResultData().getDailyTotalEarningPercentDifference());
	}

	private TrendUpDown getEarningsWeeklyTrendIcon() {
		return getTrendingIcon(getResultData().getWeeklyTotalEarningPercentDifference());
	}

	
	private TrendUpDown getEarningsMonthlyTrendIcon() {
		return getTrendingIcon(getResultData().getMonthlyTotalEarningPercentDifference());
	}
	
	private TrendUpDown getEarningsYearlyTrendIcon() {
		return getTrendingIcon(getResultData().getYearlyTotalEarningPercentDifference());
	}
	
	/**
	 * Exact-match dispatch over the four sell trend keys, with null for anything else.
	 */
	private TrendUpDown getSellPriceTrendIcon(String key) {
		if(key.equals(SELL_PRICE_DAILY_TREND_KEY)) {
			return getSellDailyTrendIcon();
		} else if (key.equals(SELL_PRICE_MONTHLY_TREND_KEY)) {
			return getSellMonthlyTrendIcon();
		} else if (key.equals(SELL_PRICE_YEARLY_TREND_KEY)) {
			return getSellYearlyTrendIcon();
		} else if (key.equals(SELL_PRICE_WEEKLY_TREND_KEY)) {
			return getSellWeeklyTrendIcon();
		}
		return null;
	}

	private TrendUpDown getSellDailyTrendIcon() {
		return getTrendingIcon(getResultData().getDailyPercentDifference());
	}
	
	private TrendUpDown getSellMonthlyTrendIcon() {
		return getTrendingIcon(getResultData().getMonthlyPercentDifference());
	}
	
	private TrendUpDown getSellYearlyTrendIcon() {
		return getTrendingIcon(getResultData().getYearlyPercentDifference());
	}
	
	private TrendUpDown getSellWeeklyTrendIcon() {
		return getTrendingIcon(getResultData().getWeeklyPercentDifference());
	}

	/**
	 * Only the sign is checked. "-3.5" contains "-" and gives TrendUpDown(-1), while "0" or "2.1"
	 * gives TrendUpDown(1).
	 */
	private TrendUpDown getTrendingIcon(String difference) {
		if (doesContainNegativeSymbol(difference)) {
			return new TrendUpDown(-1);
		} else {
			return new TrendUpDown(1);
		}
	}

	private boolean doesContainNegativeSymbol(String num) {
		return num.contains("-");
	}

	private boolean isTrendIcon(String key) {
		return (key != null && key.contains("Trend"));
	}
	
	/**
	 * Sell is tested before earnings, so a key containing both markers takes the sell branch; a
	 * "Trend" key with neither marker gives null.
	 */
	private TrendUpDown getTrendIcon(String key) {
		if(isSellTrendIcon(key)) {
			return getSellPriceTrendIcon(key);
		} else if (isEarningsTrendIcon(key)) {
			return getEarningsTrendIcon(key);
		}
		return null;
	}

	private boolean isEarningsTrendIcon(String key) {
		return (key != null && key.contains(EARNINGS_TREND_ICON));
	}
	
	
	/**
	 * Points "Sales" (and on the territory path, "Earnings") at the fields chosen by the
	 * order-value setting. On the territory path, plain earnings become "NoTerritoryEarnings" so
	 * "Earnings" means territory earnings. Overage aliases are added only when the table has an
	 * "OverageSplit" column.
	 */
	private void setTableColumnNameAliases(TableData tableData) {
		// Looked up by its literal name before any aliases are added in this method.
		int overageSplitIndex=tableData.getColumnIndex("OverageSplit");
		if (isSellValueSellPrice()) {
			tableData.addAliasToColumn(
					OrderSummaryIfields.SELL_PRICE.getIfieldName(), "Sales");
			if (overageSplitIndex > -1) {
				 tableData.addAliasToColumn(
					 OrderSummaryIfields.OVERAGE.getIfieldName(), "NoOverage");
				 tableData.addAliasToColumn(
					 OrderSummaryIfields.OVERAGE_SPLIT.getIfieldName(), "Overage");
			}
		} else {
			tableData.addAliasToColumn(
				OrderSummaryIfields.TERRITORY_SALES.getIfieldName(), "Sales");
			tableData.addAliasToColumn(
					OrderSummaryIfields.EARNINGS.getIfieldName(), "NoTerritoryEarnings");
			tableData.addAliasToColumn(
					OrderSummaryIfields.TERRITORY_EARNINGS.getIfieldName(), "Earnings");
			if (overageSplitIndex > -1) {
				 tableData.addAliasToColumn(
					OrderSummaryIfields.OVERAGE.getIfieldName(), "NoOverage");
				 tableData.addAliasToColumn(
					OrderSummaryIfields.TERRITORY_OVERAGE_SPLIT.getIfieldName(), "Overage");
			}
		}
	}
	
	/**
	 * A blank order-value parameter counts as sell price; otherwise it must equal the sell-price
	 * option value.
	 */
	private boolean isSellValueSellPrice() {
		String paramterValue=getMetricParameters().getCalculationParameterValue(CalculationParameters.ORDER_VALUE.getValue() );
		if (NString.isBlank(paramterValue)) {
			return true;
		} else {
			return paramterValue.equals(OrderValueOptions.SELL_PRICE.getValue());
		}
	}
	
	/**
	 * Loaded from the current metric on first use and cached until setURI clears it.
	 */
	private OrderSummaryParameters getMetricParameters() {
		if (metricParameters==null) {
			//get metric parameters
			metricParameters=MetricUtil.getOrderSummaryParameter(metric);
		}
		return metricParameters;
	}
	/**
	 * Prefixes the metric's URI with the editor page name.
	 */
	public String getEditorURI() {
		URICreator uc = new URICreator();
		uc.add(getMetric());
		return "OrderSummaryEditor:" + uc.getURI();
	}
 
	/**
	 * Parses the metric's calculation-parameter XML and keeps entries whose value is non-empty and
	 * whose label from strCheckName is non-empty. Keys mapped to "", such as "goal", are therefore
	 * dropped, and unknown keys keep their own name as the label. Each kept entry becomes
	 * "label:value", in HashMap iteration order, with no defined ordering.
	 */
	public String[] getFilteredArrText() throws Exception {
		Map<String,String> calculationParameters = norian.xml.HashMap.getMapFromXml(metric.getCalculationParameters());
		Map<String,String> hmSelection = new HashMap<String, String>();
		//Remove Empty Values of the HashMap
		if(!calculationParameters.isEmpty()){
			// Two keys with the same label overwrite each other in hmSelection, so only one
			// survives.
			for(String key : calculationParameters.keySet()){
				if(calculationParameters.get(key) != null && calculationParameters.get(key).isEmpty() == false &&
						strCheckName(key) != null && strCheckName(key).isEmpty() == false){
					hmSelection.put(strCheckName(key), calculationParameters.get(key));
				}
			}
		}
		String[] arrFilterText = new String[hmSelection.size()];
		int nCount = 0;
		String strHold;
		for(String key : hmSelection.keySet()){
			strHold = key+":"+hmSelection.get(key);
			arrFilterText[nCount++] = strHold;
		}
		
		return arrFilterText;
		
	}
 
	/**
	 * Maps filter parameter keys to display labels and returns any other key unchanged. A label of
	 * "" marks a key that getFilteredArrText hides, and a null argument makes the switch throw
	 * NullPointerException.
	 */
	public String strCheckName(String strSelection){
		switch(strSelection){
		case "salesAccountFilter" : strSelection = "Sales Accounts"; break;
		case "manufacturerfilter":strSelection = "Manufacturer"; break;
		case "parentmfgfilter":strSelection = "Parent Manufacturer";break;
		case "customerFilter":strSelection = "Customer";break;
		case "parentCustomerFilter": strSelection = "Parent Customer";break;
		case "quoterFilter": strSelection  = "Quoters";break;
		case "csrFilter": strSelection = "CSR";break;
		case "statusFilter": strSelection = "Invoice Status";break;
		case "orderStatusFilter":strSelection = "";break;
		case "workgroupFilter":strSelection = "WorkGroups";break;
		case "ordervalue":strSelection = "";break;
		case "importantProjectsFilter":strSelection = "";break;
		case "specifierAssignedToFilter":strSelection = "Specifier Assigned To";break;
		case "releaseStatusFilter": strSelection = "Release Status";break;
		case "goal": strSelection = "";break;
		case "stretchGoal":strSelection = "";break;
		case "goalSource": strSelection = "";break;
		}
		return strSelection;
	}
	/**
	 * Carries the current metric's DB id and metric id under the two names setURI reads back.
	 * Returns null when there is no metric or DB id.
	 */
	public String getNewTileLikeEditorURI() {
		String strUrl=null;
		
		
		if (getEditorURI()!=null && metric!=null && metric.getDBID()!=null) {
			strUrl="OrderSummaryEditor:"+ NEW_TILE_LIKE_DBID+"="+metric.getDBID()+"&"+NEW_TILE_LIKE_METRIC_ID+"="+metric.getMetricID();
		}
		
		return strUrl;
	}
	
	/**
	 * Null unless setURI found a non-blank new-tile-like DB id in the URI.
	 */
	public String getNewTileLikeDbId() {
		return strNewTileLikeDbId;
	}
	
}
