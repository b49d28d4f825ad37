/*
 * Answers the summary goal detail view's tag lookups through getValue. setURI loads the METRIC
 * named in a URI, or clones the metric named by the new-tile-like elements, and
 * getMetricParameters parses its calculation and full-view XML into SummaryGoalParameters. Table
 * data comes from the DETAIL snapshot's raw data, is narrowed by each entry in filtersFields, and
 * has its sell column aliased to Sales. For territory sell fields the territory earnings column is
 * also aliased to Earnings. Totals, trend icons and the goal gauge are then read from that table
 * and the parameters. Most derived values are cached in fields on first use, so one instance
 * reflects a single snapshot and parameter set.
 */
package ingen.oasis.orders.awi.tile.summarygoal.controldata;

import ingen.oasis.core.awi.data.TableData;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.core.metric.util.ControlData;
import ingen.oasis.core.metric.util.TrendUpDown;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.orders.awi.tile.goals.graph.Gauge;
import ingen.oasis.orders.awi.tile.goals.util.GoalCreatorUtil;
import ingen.oasis.orders.awi.tile.orderSummary.enums.OrderSummaryIfields;
import ingen.oasis.orders.awi.tile.summarygoal.parameter.CalculationParameter;
import ingen.oasis.orders.awi.tile.summarygoal.parameter.SummaryGoalParameters;
import ingen.oasis.orders.awi.tile.summarygoal.snapshot.SnapshotType;
import ingen.oasis.orders.awi.tile.summarygoal.snapshot.result.DetailViewData;

import istad.chs.UserContext;
import istad.print.Styles;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import norian.calendar.FromToTimeframe_data;
import norian.util.Debug;
import norian.util.NString;
import norian.xml.HashMap;

public class DetailCD extends ControlData {

    /**
     * doFilter applies these filter fields in this order, passing the table each step returns into
     * the next.
     */
    private final List<String> filtersFields = Arrays.asList(OrderSummaryIfields.SALES_ACCOUNT.getIfieldName(),
                                                                OrderSummaryIfields.MANUFACTURER.getIfieldName(),
                                                                OrderSummaryIfields.CUSTOMER.getIfieldName(),
                                                                OrderSummaryIfields.ORDERTYPE.getIfieldName(),
                                                                OrderSummaryIfields.QUOTER.getIfieldName(),
                                                                OrderSummaryIfields.CSR.getIfieldName(),
                                                                OrderSummaryIfields.WORKGROUP.getIfieldName());
    private TableData ordersTableData;
    private DetailViewData metricSnapshotData;
    private SummaryGoalParameters metricParameters;
    /**
     * Matching is case-sensitive: "salesTrend" gets the sales icon, while "SalesTrend" or
     * "earningsTrend" falls through to the earnings icon.
     */
    private final String SALES_TREND_KEY = "sales";
    /**
     * Null until first read, then cached; both totals are summed from the filtered, aliased table.
     */
    private BigDecimal totalSell;
    private BigDecimal totalEarnings;
    private String strNewTileLikeDbId = null;       //  set only when the URI asks for a new tile like an existing one
    /**
     * Stays -1 unless the URI has a metric ID element; setURI only clones a like tile when this is
     * 0 or more and the DB ID is also set.
     */
    private int nNewTileLikeMetricId = -1;  //  for chain loading
    /**
     * Set as a side effect of getMetricParameters to the raw calculation parameter map;
     * getFilteredArrText reads it after calling that method.
     */
    public Map<String, String> calculationParametersTwo;

    public DetailCD() {
    }

    public DetailCD(UserContext context, METRIC metric, METRIC_SNAPSHOT snap) {
        super(context, metric, snap);
    }

    /**
     * Set the uri for the class
     *
     * @param uri uri string
     * @throws Exception Exception
     */
    @Override
    public void setURI(final String uri) throws Exception {
        strURI = uri;
        URIToObject uto = new URIToObject(strURI);

        // The first transaction DBO decides the branch below: an existing metric, a like tile, or
        // a fallback lookup.
        metric = (METRIC) uto.getFirstTransactionDBO(context);
        METRIC metricLike = null;  //  for chain loading
        // The new-tile-like elements are read before branching so that the like branch can use
        // them.
        if (!NString.isBlank(uto.getURIElementAfter(NEW_TILE_LIKE_DBID))) {
            strNewTileLikeDbId = uto.getURIElementAfter(NEW_TILE_LIKE_DBID);
        }
        if (!NString.isBlank(uto.getURIElementAfter(NEW_TILE_LIKE_METRIC_ID))) {
            nNewTileLikeMetricId = Integer.parseInt(uto.getURIElementAfter(NEW_TILE_LIKE_METRIC_ID));
        }
        if (metric != null) {
            // Clearing the cache first makes getMetricParameters reparse from the current metric
            // instead of returning an older object.
            metricParameters = null;
            metricParameters = getMetricParameters();
            super.metric = metric;
        } else if (strNewTileLikeDbId != null && nNewTileLikeMetricId >= 0) {  //  now get data for the like tile
            // Loads the source metric by DB ID and metric ID and works on its clone, so the new
            // tile starts with the source's parameters; a source named "Q1 Sales" becomes "New
            // Like - Q1 Sales".
            metricLike = METRIC.getMetric(context.getAnyConnection(), strNewTileLikeDbId, nNewTileLikeMetricId);
            super.metric = metricLike.getClone(context);
            metricParameters = null;
            metricParameters = getMetricParameters();
            metricParameters.setDisplayName("New Like - " + metricLike.getDisplayName());
        } else {
            // Fallback: takes the transaction DBO at index 0 and, if its parameters parse, gives
            // it the default new-tile name.
            URIToObject to = new URIToObject(strURI);
            metric = (METRIC) to.getTransactionDBO(context, 0);
            metricParameters = null;
            metricParameters = getMetricParameters();
            if (metricParameters != null) {
                metricParameters.setDisplayName("New Order Summary Goal Tile");
            }
        }

        // If no branch left a metric, retries the index 0 lookup so that later getters have
        // something to read.
        if (metric == null) {
            URIToObject to = new URIToObject(strURI);
            metric = (METRIC) to.getTransactionDBO(context, 0);
        }
    }

    /**
     * Gets the current metric snapshot
     *
     * @return Current Metric Snapshot
     */
    @Override
    public METRIC_SNAPSHOT getSnapShot() {
        // Lazily loads the current DETAIL snapshot. On SQLException it logs and returns null, and
        // the next call tries again.
        if (snap == null) {
            try {
                snap = metric.getCurrentSnapshot(context, SnapshotType.DETAIL.getType());
            } catch (SQLException ex) {
                Debug.getInstance().log(ex);
            }
        }
        return snap;
    }

    /**
     * the value for the tag name
     *
     * @param name the name of the tag.
     * @param row  a row.
     * @return the value.
     */
    @Override
    public Object getValue(String name, int row) {
        // Fixed names and the predicate helpers are checked first; anything unmatched goes to the
        // superclass.
        if (name.equals("totalsell")) {
            return getTotalSellFormatted();
        }
        if (name.equals("totalearnings")) {
            return getTotalEarningsFormatted();
        } else if (isTableData(name)) {
            return getTableData();
        } else if (isTrendIcon(name)) {
            return getTrendIcon(name);
        } else if (isDisplayName(name)) {
            return getDisplayName();
        } else if (isUpdateDate(name)) {
            return getUpdateDate();
        }
        if (name.equals("totalsell")) {
            return getTotalSellFormatted();
        } else if (name.equals("totalearnings")) {
            return getTotalEarningsFormatted();
        } else if (name.equals("goal")) {
            return getGoalFormatted();
        } else if (name.equals("stretchgoal")) {
            return getStretchGoalFormatted();
        } else if (name.equals("gauge")) {
            // Returns a Gauge object rather than formatted text.
            return getGoalGauge();
        } else if (name.equals("filterText")) {
            // Returns a String array with one "Label:value" entry per active filter.
            return getFilteredArrText();
        } else {
            return super.getValue(name, row);
        }
    }

    /**
     * gets the display name.
     *
     * @return the dname.
     */
    public String getDisplayName() {
        if (NString.isBlank(getMetricParameters().getDisplayName())) {
            return "Summary Goal";
        }
        return getMetricParameters().getDisplayName();
    }

    /**
     * Gets the tooltip.
     *
     * @return the tooltip.
     */
    public String getToolTip(String filterTexts) {
        return filterTexts;
    }

    /**
     * Gets the table projection
     *
     * @param firstProjection first projection
     * @return the projection string.
     */
    public String getTableProjection(String firstProjection) {
        // Appends the alias names set by setTableColumnNameAliases; for example, "Customer"
        // becomes "Customer,Sales,Earnings", or "Customer,Sales" when earnings are hidden.
        StringBuilder projection = new StringBuilder(firstProjection);
        projection.append(",Sales");
        if (shouldShowEarnings()) {
            projection.append(",Earnings");
        }
        return projection.toString();
    }

    /**
     * Gets the transactional table projection used in the transaction tags.
     *
     * @return a Projection.
     */
    public String getTableTransactionProjection() {
        StringBuilder projection = new StringBuilder();

        // Gives "Customer,ProjectName,PONumber,Sales", plus ",Earnings" when earnings are shown.
        projection.append("Customer,ProjectName,PONumber,Sales");
        if (shouldShowEarnings()) {
            projection.append(",Earnings");
        }

        return projection.toString();
    }

    /**
     * Checks if the earnings value should be shown
     *
     * @return true if the value should be shown.
     */
    public Boolean shouldShowEarnings() {
        // A blank setting counts as true, so tiles with no stored value show earnings.
        if (NString.isBlank(getMetricParameters().getShowEarnings())) {
            return true;
        }
        return NString.convertStringToBoolean(getMetricParameters().getShowEarnings());
    }

    /**
     * Fills the class and sends the data
     *
     * @return the table data that has been filled
     */
    protected TableData getTableData() {
        if (ordersTableData == null) {
            // Built once: the raw snapshot table is filtered by every filter field, then aliased.
            // The totals and projections depend on the Sales and Earnings aliases set here.
            ordersTableData = doFilter(getResultData().getTableData());
            setTableColumnNameAliases(ordersTableData);
        }
        return ordersTableData;
    }

    private BigDecimal getTotalSell() {
        if (totalSell == null) {
            // getTableData runs first, so the Sales alias exists before the column is summed.
            totalSell = getTableData().getTableTotalForBD("Sales");
        }
        return totalSell;
    }

    private Object getTotalSellFormatted() {
        return Styles.getInstance().CFormat(getTotalSell());
    }

    private BigDecimal getTotalEarnings() {
        if (totalEarnings == null) {
            // Only the two territory sell fields add an Earnings alias; otherwise this reads
            // whatever column the table already has under that name.
            totalEarnings = getTableData().getTableTotalForBD("Earnings");
        }
        return totalEarnings;
    }

    private Object getTotalEarningsFormatted() {
        return Styles.getInstance().CFormat(getTotalEarnings());
    }

    /**
     * Builds the detail view data from the snapshot raw data once and caches it.
     *
     * @return the detail view data.
     */
    private DetailViewData getResultData() {
        if (metricSnapshotData == null) {
            metricSnapshotData = new DetailViewData(getSnapShotRawData());
        }
        return metricSnapshotData;
    }

    private TableData doFilter(TableData td) {
        // addFilter's result is reassigned on each pass, so every filter works on the output of
        // the previous one.
        for (String filter : filtersFields) {
            td = addFilter(td, filter);
        }

        return td;
    }

    private SummaryGoalParameters getMetricParameters() {
        // Parsed once and cached. A parse failure is logged and leaves the field null, so the next
        // call tries again.
        if (metricParameters == null) {
            try {
                Map<String, String> calculationParameters = HashMap.getMapFromXml(metric.getCalculationParameters());
                // Keeps the raw calculation map for getFilteredArrText.
                calculationParametersTwo = calculationParameters;
                Map<String, String> tileFullViewParameters = HashMap.getMapFromXml(metric.getFullViewParameters());
                metricParameters = new SummaryGoalParameters(calculationParameters, tileFullViewParameters);
            } catch (Exception ex) {
                Debug.getInstance().log(ex);
            }
        }
        return metricParameters;
    }

    private boolean isTrendIcon(String name) {
        return name != null && name.contains("Trend");
    }

    private boolean isTableData(String dataName) {
        return dataName != null && dataName.equals("tabledata");
    }

    private boolean isFilterText(String name) {
        return name != null && name.equals("filterText");
    }

    private boolean isDisplayName(String name) {
        return name != null && name.equals("displayName");
    }

    private boolean isUpdateDate(String key) {
        return !NString.isBlank(key) && key.equals("UpdateDate");
    }

    private String getUpdateDate() {
        StringBuilder builder = new StringBuilder("*updated on: ");
        // Prefixes "*updated on: " to the DFormatTime text of the snapshot's update date, which
        // needs getSnapShot to return a snapshot.
        String updateDate = Styles.getInstance().DFormatTime(getSnapShot().getUpdateDate());
        builder.append(updateDate);
        return builder.toString();
    }

    public String[] getFilteredArrText() {
        Map<String, String> hmSelection = new java.util.HashMap<>();
        int nIndex = 0;
        // Runs getMetricParameters first, because that is the only place
        // calculationParametersTwo is assigned.
        if (getMetricParameters() != null && !calculationParametersTwo.isEmpty()) {
            // Keeps keys that have a non-empty value and a non-empty label from strCheckName.
            // Labels replace keys, so two keys with the same label keep only the last one seen.
            for (String strKey : calculationParametersTwo.keySet()) {
                if (calculationParametersTwo.get(strKey) != null
                        && !calculationParametersTwo.get(strKey).isEmpty()
                        && strCheckName(strKey) != null
                        && !strCheckName(strKey).isEmpty()) {
                    hmSelection.put(strCheckName(strKey), calculationParametersTwo.get(strKey));
                }

            }
        }
        // Example: {customerFilter=1001, goal=5000} yields ["Customer:1001"], because goal maps to
        // an empty label. Entries follow HashMap iteration order, which is not fixed.
        String[] arrFilterText = new String[hmSelection.size()];
        int nCount = 0;
        for (String strKey : hmSelection.keySet()) {
            String strHold = strKey + ":" + hmSelection.get(strKey);
            arrFilterText[nCount++] = strHold;
        }

        return arrFilterText;
    }

    public String strCheckName(String name) {
        // Maps calculation parameter keys to filter labels. An empty label hides the key, and a
        // key not listed is returned unchanged and shows under its raw name. Matching is
        // case-sensitive, so "parentmfgfilter" and "manufacturerfilter" only match in lower case.
        switch (name) {
            case "goal":
                name = "";
                break;
            case "stretchGoal":
                name = "";
                break;

            case "orderStatusFilter":
                name = "";
                break;
            case "csrFilter":
                name = "CSR";
                break;
            case "customerFilter":
                name = "Customer";
                break;
            case "goalSource":
                name = "";
                break;
            case "workgroupFilter":
                name = "WorkGroups";
                break;
            case "salesAccountFilter":
                name = "Sales Accounts";
                break;
            case "parentCustomerFilter":
                name = "Parent Customer";
                break;
            case "parentmfgfilter":
                name = "Parent Manufacturer";
                break;
            case "quoterFilter":
                name = "Quoters";
                break;
            case "releaseStatusFilter":
                name = "Release Status";
                break;
            case "isActiveMfgFilter":
                name = "";
                break;
            case "manufacturerfilter":
                name = "Manufacturer";
                break;
            case "timeframe":
                name = "";
                break;
        }
        return name;
    }

    private TrendUpDown getTrendIcon(String name) {
        if (isSalesTrendIcon(name)) {
            return getSalesTrendIcon();
        }
        return getEarningsTrendIcon();
    }

    private boolean isSalesTrendIcon(String name) {
        return name != null && name.contains(SALES_TREND_KEY);
    }

    private TrendUpDown getSalesTrendIcon() {
        return getTrendingIcon(getResultData().getTotalSalesDiff());
    }

    private TrendUpDown getEarningsTrendIcon() {
        return getTrendingIcon(getResultData().getTotalEarningsDiff());
    }

    private TrendUpDown getTrendingIcon(String difference) {
        // Direction comes from the text of the difference: "-250.00" gives TrendUpDown(-1), while
        // "0.00" or "120.00" gives TrendUpDown(1), so zero counts as up.
        if (doesContainNegativeSymbol(difference)) {
            return new TrendUpDown(-1);
        }
        return new TrendUpDown(1);
    }

    private boolean doesContainNegativeSymbol(String num) {
        return num.contains("-");
    }

    private Gauge getGoalGauge() {
        return getGoalMeter();
    }

    private Gauge getGoalMeter() {
        // Current sales come from the filtered detail table, and the good-standing limit comes
        // from GoalCreatorUtil using the goal and its time frame.
        BigDecimal totalGoal = getGoal();
        BigDecimal totalStretch = getStretchGoal();
        BigDecimal currentSales = getTotalSell();
        BigDecimal goodStandingLimit = getGoodStanding(totalGoal);

        return new Gauge(currentSales, goodStandingLimit, totalGoal, totalStretch);
    }

    private String getStretchGoalFormatted() {
        return Styles.getInstance().CFormat(getStretchGoal());
    }

    private BigDecimal getStretchGoal() {
        return getMetricParameters().getStretchGoal();
    }

    private String getGoalFormatted() {
        return Styles.getInstance().CFormat(getGoal());
    }

    private BigDecimal getGoal() {
        return getMetricParameters().getGoal();
    }

    private BigDecimal getGoodStanding(BigDecimal totalGoal) {
        // Uses database time both as the current moment and as the reference for resolving the
        // time frame's start and end dates.
        FromToTimeframe_data goalTimeFrame = getGoalTimeFrame();
        return GoalCreatorUtil.getOnGoalTrackLimit(totalGoal, getContext().getDBTime(), goalTimeFrame.getStartDate(getContext().getDBTime()), goalTimeFrame.getEndDate(getContext().getDBTime()));
    }

    private FromToTimeframe_data getGoalTimeFrame() {
        // Parsed fresh on every call from the stored timeframe parameter; nothing is cached here.
        FromToTimeframe_data frame = new FromToTimeframe_data();
        frame.parse(getMetricParameters().getTimeFrame());
        return frame;
    }

    private OrderSummaryIfields getOrdersSellValueField() {
        // The GOAL_SOURCE calculation parameter names the order field whose values count as sales.
        String orderValueKey = getMetricParameters().getCalculationParameterValue(CalculationParameter.GOAL_SOURCE.getValue());
        return OrderSummaryIfields.getByName(orderValueKey);
    }

    private void setEarningsAlias(OrderSummaryIfields sellValueField, TableData tableData) {
        // Only the territory sell fields remap earnings: the plain earnings column becomes
        // NoTerritoryEarnings so that territory earnings can take the Earnings alias. Every other
        // field leaves earnings columns as they are.
        switch (sellValueField) {
            case TERRITORY_SALES:
                tableData.addAliasToColumn(OrderSummaryIfields.TERRITORY_SALES.getIfieldName(), "Sales");
                tableData.addAliasToColumn(OrderSummaryIfields.EARNINGS.getIfieldName(), "NoTerritoryEarnings");
                tableData.addAliasToColumn(OrderSummaryIfields.TERRITORY_EARNINGS.getIfieldName(), "Earnings");

                break;
            case TERRITORY_NET_SALES:
                tableData.addAliasToColumn(OrderSummaryIfields.TERRITORY_NET_SALES.getIfieldName(), "Sales");
                tableData.addAliasToColumn(OrderSummaryIfields.EARNINGS.getIfieldName(), "NoTerritoryEarnings");
                tableData.addAliasToColumn(OrderSummaryIfields.TERRITORY_EARNINGS.getIfieldName(), "Earnings");

                break;
            default:
                break;
        }
    }

    private void setTableColumnNameAliases(TableData tableData) {
        OrderSummaryIfields sellIfield = getOrdersSellValueField();
        // The chosen sell field is aliased to Sales before earnings, so totals and projections can
        // read one fixed name whichever field the goal source picks.
        tableData.addAliasToColumn(sellIfield.getIfieldName(), "Sales");

        setEarningsAlias(sellIfield, tableData);
    }

    /**
     * Get the url that will be used to build the metric.
     */
    public String getEditorURI() {
        // Prefixes the metric's URI with the editor name so that the editor opens on this metric.
        URICreator uc = new URICreator();
        uc.add(this.getMetric());
        return "OrderSummaryGoalEditor:" + uc.getURI();
    }

    /**
     * Return the editor url of this metric. This is the editor for a metric like this metric.
     *
     * @return the editor url
     */
    public String getNewTileLikeEditorURI() {
        String strUrl = null;

        // Returns null unless the metric has a DB ID. The URI carries the two new-tile-like
        // elements that setURI reads to clone this metric, for example DB ID X and metric ID 7
        // become those elements set to X and 7.
        if ((this.getEditorURI() != null) && (metric != null) && (metric.getDBID() != null)) {
            strUrl = "OrderSummaryGoalEditor:" + NEW_TILE_LIKE_DBID + "=" + metric.getDBID() + "&" + NEW_TILE_LIKE_METRIC_ID + "=" + metric.getMetricID();
        }

        return strUrl;
    }

    public String getNewTileLikeDbId() {
        // Non-null only when setURI found a like DB ID in the URI.
        return this.strNewTileLikeDbId;
    }
}
