/*
 * Supplies values to the order summary tile view by key, resolving each key in getValue through a
 * fixed chain of checks. Keys beginning with "rd" become a reflective call on an
 * OrderSummaryResultData that is built once from the snapshot's raw data. Keys containing "Trend"
 * become up or down icons, based on the sign of a percent difference held in that same data. Other
 * keys give the display name, snapshot sequence id, formatted update date or a detail page URI,
 * and unmatched keys fall back to the inherited ControlData lookup. Any exception raised while
 * resolving a key is logged, and that key yields null.
 */
package ingen.oasis.orders.awi.tile.orderSummary.controlData;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.core.metric.util.ControlData;
import ingen.oasis.core.metric.util.MetricUtil;
import ingen.oasis.core.metric.util.TrendUpDown;
import ingen.oasis.orders.awi.tile.orderSummary.parameter.OrderSummaryParameters;
import ingen.oasis.orders.awi.tile.orderSummary.result.OrderSummaryResultCreator;
import ingen.oasis.orders.awi.tile.orderSummary.result.OrderSummaryResultData;

import istad.chs.UserContext;
import istad.print.Styles;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.HashMap;

import norian.util.Debug;
import norian.util.NString;

public class TileCD extends ControlData {

	/**
	 * Built lazily by getResultData from the snapshot's raw data and then reused for every later
	 * lookup on this instance.
	 */
	private OrderSummaryResultData resultData = null;
	private final MetricUtil metricUtil = new MetricUtil();
	/**
	 * The eight daily, weekly, monthly and yearly trend keys are matched exactly in
	 * getSellPriceTrendIcon and getEarningsTrendIcon.
	 */
	private final String SELL_PRICE_DAILY_TREND_KEY = "sellDailyTrend";

	private final String SELL_PRICE_WEEKLY_TREND_KEY = "sellWeeklyTrend";
	private final String SELL_PRICE_MONTHLY_TREND_KEY = "sellMonthlyTrend";
	private final String SELL_PRICE_YEARLY_TREND_KEY = "sellYearlyTrend";
	/**
	 * This and EARNINGS_TREND_ICON are matched as substrings, only to choose between the sell and
	 * earnings families before the exact match.
	 */
	private final String SELL_PRICE_TREND_KEY = "sell";
	private final String EARNINGS_TREND_ICON = "earnings";
	private final String EARNINGS_DAILY_TREND_KEY = "earningsDailyTrend";
	private final String EARNINGS_WEEKLY_TREND_KEY = "earningsWeeklyTrend";

	private final String EARNINGS_MONTHLY_TREND_KEY = "earningsMonthlyTrend";
	private final String EARNINGS_YEARLY_TREND_KEY = "earningsYearlyTrend";

	public TileCD() {

	}

	public TileCD(UserContext context, METRIC metric, METRIC_SNAPSHOT snap) {
		super(context, metric, snap);
	}

	/**
	 * Builds a fresh result through OrderSummaryResultCreator on each call from the context and
	 * metric; it neither reads nor fills the cached resultData used by getValue.
	 */
	public OrderSummaryResultData getOrderSummaryResultData() {
		return new OrderSummaryResultCreator(getContext(), getMetric())
				.getResultData();
	}

	/**
	 * A blank showEarnings parameter means earnings stay visible (false); otherwise the parsed
	 * flag is inverted, so "false" gives true and hides them.
	 */
	public boolean shouldNotEarningsShow() {
		if (NString.isBlank(getShowEarningsMetricParam())) {
			return false;
		}
		return !NString.convertStringToBoolean(getShowEarningsMetricParam());

	}

	@Override
	public Object getValue(String key, int row) {
		Object value = null;
		try {

			// Order matters: the "rd" prefix is tested before the "Trend" substring, so a key such
			// as "rdWeeklyTrend" goes to the result data method, not to the icon lookup.
			if (isDataInResultData(key)) {
				value = getAndCallMethodFromResultData(key);
			} else if (isTrendIcon(key)) {
				value = getTrendIcon(key);
			} else if (isDisplayName(key)) {
				value = getDisplayName();
			} else if (isSnapShotId(key)) {
				value = getShapShotId();
			} else if (isUpdateDate(key)) {
				value = getUpdateDate();
			} else if (isDailyDetailPageUri(key)) {
				value = getDailyDetailPageUri();
			} else if (isMonthlyDetailPageUri(key)) {
				value = getMonthlyDetailPageUri();
			} else if (isYearlyDetailPageUri(key)) {
				value = getYearlyDetailPageUri();
			} else if (isWeeklyDetailPageUri(key)) {
				value = getWeeklyDetailPageUri();
			} else {
				// Keys such as "MetricURI", which the detail page builders request, reach here
				// because no branch above matches them.
				value=super.getValue(key, row);
			}

		} catch (Exception ex) {
			Debug.getInstance().log(ex);
		}
		return value;
	}

	@Override
	public String getURIParameter(String key) {
		// The URI is split on ':' into entries and each entry on '='. Only entries with exactly
		// one key and one value are stored, so "metric=7:view:snap=3" yields metric→7 and snap→3.
		if (getURI() != null) {
			// The map is parsed only on the first call and reused while it is non-null, so it
			// reflects the URI as it was at that time.
			if (getUriMap() == null) {
				setUriMap(new HashMap<String, String>());
				for (String keyValue : NString.tokenize(getURI(), ":")) {
					if (keyValue.contains("=")) {
						String[] keyValueParts = NString.tokenize(keyValue,
								"=");
						if (keyValueParts.length == 2) {
							getUriMap().put(keyValueParts[0], keyValueParts[1]);
						}
					}
				}
			}
			// Returns null both for a key absent from the URI and when no URI is set.
			return (String) getUriMap().get(key);
		}
		return null;
	}


    public String getDisplayName(){
        return MetricUtil.getDisplayName(metric);
    }
	

	private boolean isDisplayName(String key) {
		return key != null && key.equals("displayName");
	}

	private boolean isEarningsTrendIcon(String key) {
		return key != null && key.contains(EARNINGS_TREND_ICON);
	}

	private boolean isTrendIcon(String key) {

		// the key is both sellTrendIcon(ie: sell*Trend') and earningsTrendIcon
		// (ie.'earnings*Trend')
		// so this method is checking for both types.
		return key != null && key.contains("Trend");
	}

	/**
	 * Sell keys are tried first; a key containing "Trend" that matches none of the eight exact
	 * keys returns null.
	 */
	private TrendUpDown getTrendIcon(String key) {
		if (isSellTrendIcon(key)) {
			return getSellPriceTrendIcon(key);
		} else if (isEarningsTrendIcon(key)) {
			return getEarningsTrendIcon(key);
		}
		return null;

	}

	private boolean isDailyDetailPageUri(String key) {
		return key.equals("dailyDetailPage");
	}

	private boolean isWeeklyDetailPageUri(String key) {
		return key.equals("weeklyDetailPage");
	}

	private boolean isMonthlyDetailPageUri(String key) {
		return key.equals("monthlyDetailPage");
	}

	private boolean isYearlyDetailPageUri(String key) {
		return key.equals("yearlyDetailPage");
	}

	/**
	 * Builds "OrderSummaryDetail:Daily:<metric URI>:<snapshot id>", fetching both parts back
	 * through getValue; with metric URI "M" and sequence 42 the result is
	 * "OrderSummaryDetail:Daily:M:42".
	 */
	private Object getDailyDetailPageUri() {
		StringBuilder uri = new StringBuilder();
		uri.append("OrderSummaryDetail:Daily").append(":");
		uri.append(getValue("MetricURI", -1)).append(":");
		uri.append(getValue("SnapShotId", -1));
		return uri.toString();
	}

	/**
	 * Same layout as the daily URI, with "Weekly" as the period segment; the monthly and yearly
	 * builders below differ only in that segment.
	 */
	private Object getWeeklyDetailPageUri() {
		StringBuilder uri = new StringBuilder();
		uri.append("OrderSummaryDetail:Weekly").append(":");
		uri.append(getValue("MetricURI", -1)).append(":");
		uri.append(getValue("SnapShotId", -1));
		return uri.toString();
	}

	private Object getMonthlyDetailPageUri() {
		StringBuilder uri = new StringBuilder();
		uri.append("OrderSummaryDetail:Monthly").append(":");
		uri.append(getValue("MetricURI", -1)).append(":");
		uri.append(getValue("SnapShotId", -1));
		return uri.toString();
	}

	private Object getYearlyDetailPageUri() {
		StringBuilder uri = new StringBuilder();
		uri.append("OrderSummaryDetail:Yearly").append(":");
		uri.append(getValue("MetricURI", -1)).append(":");
		uri.append(getValue("SnapShotId", -1));
		return uri.toString();
	}

	private String getDbId(String[] uriTokens) {
		return metricUtil.getDbIdFromOrderSummaryUriTokens(uriTokens);
	}

	private int getMetricId(String[] uriTokens) {
		return Integer.parseInt(metricUtil
				.getMetricIdOrderSummaryUriTokens(uriTokens));
	}

	private boolean isSnapShotId(String key) {
		return key.equals("SnapShotId");
	}

	/**
	 * Returns the snapshot's sequence id as text, which also forms the last segment of each detail
	 * page URI.
	 */
	private String getShapShotId() throws SQLException {
		return String.valueOf(getSnapShot().getSequenceID());
	}

	private static boolean isDataInResultData(String key) {
		return key != null && key.startsWith("rd");
	}

	private boolean isUpdateDate(String key) {
		return key.equals("UpdateDate");
	}

	/**
	 * Formats the snapshot's update timestamp with the shared Styles date-time formatter.
	 */
	private String getUpdateDate() throws SQLException {
		String updateDate = Styles.getInstance().DFormatTime(
				getSnapShot().getUpdateDate());
		return updateDate;
	}

	private boolean isSellTrendIcon(String param) {
		return param != null && param.contains(SELL_PRICE_TREND_KEY);
	}

	private TrendUpDown getEarningsTrendIcon(String key) {
		if (key.equals(EARNINGS_DAILY_TREND_KEY)) {
			return getEarningsDailyTrendIcon();
		}
		if (key.equals(EARNINGS_MONTHLY_TREND_KEY)) {
			return getEarningsMonthlyTrendIcon();
		}
		if (key.equals(EARNINGS_YEARLY_TREND_KEY)) {
			return getEarningsYearlyTrendIcon();
		}
		if (key.equals(EARNINGS_WEEKLY_TREND_KEY)) {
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

	private TrendUpDown getSellPriceTrendIcon(String key) {
		if (key.equals(SELL_PRICE_DAILY_TREND_KEY)) {
			return getSellDailyTrendIcon();
		}
		if (key.equals(SELL_PRICE_MONTHLY_TREND_KEY)) {
			return getSellMonthlyTrendIcon();
		}
		if (key.equals(SELL_PRICE_YEARLY_TREND_KEY)) {
			return getSellYearlyTrendIcon();
		}
		if (key.equals(SELL_PRICE_WEEKLY_TREND_KEY)) {
			return getSellWeeklyTrendIcon();
		}
		return null;
	}

	private TrendUpDown getSellDailyTrendIcon() {

		String percetage = getResultData().getDailyPercentDifference();

		return getTrendingIcon(percetage);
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
	 * Only the sign matters: a '-' anywhere gives down (-1) and anything else, including "0",
	 * gives up (1), so "-2.5" gives -1 and "3.1" gives 1. A null difference throws in
	 * doesContainNegativeSymbol, and getValue turns that into null.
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

	/**
	 * The "rd" prefix is removed and the rest is taken as the name of a public no-argument method
	 * on the result data, so "rdgetDailyPercentDifference" calls getDailyPercentDifference(). If
	 * no such method exists, method stays null, invoke throws, and getValue's handler logs it and
	 * returns null.
	 */
	private Object getAndCallMethodFromResultData(String key) {

		Method method = null;
		try {

			method = getResultDataMethod(key.substring(2));

		} catch (NoSuchMethodException | SecurityException ex) {

			istad.util.Debug.log(ex);

		}
		try {
			Object object = method.invoke(getResultData());
			if (object == null) {
				return null;
			}
			return object;
		} catch (IllegalAccessException | IllegalArgumentException
				| InvocationTargetException ex) {

			istad.util.Debug.log(ex);

		}
		return null;
	}

	private Method getResultDataMethod(String key) throws SecurityException,
			NoSuchMethodException {

		Method method = getResultData().getClass().getMethod(key);

		return method;
	}

	/**
	 * Created from the snapshot raw data on first use and not rebuilt afterwards.
	 */
	private OrderSummaryResultData getResultData() {
		if (resultData == null) {
			resultData = new OrderSummaryResultData(this.getSnapShotRawData());
		}
		return resultData;
	}

	private String getShowEarningsMetricParam() {
		return getMetricParameters().getShowEarnings();
	}

	/**
	 * Reads the tile's parameters from the metric on every call, without caching them.
	 */
	private OrderSummaryParameters getMetricParameters() {
		return MetricUtil.getOrderSummaryParameter(metric);
	}

}
