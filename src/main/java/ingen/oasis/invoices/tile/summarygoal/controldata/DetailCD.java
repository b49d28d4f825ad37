/*
 * Serves the named values that the detail view of an invoice summary goal tile asks for: Sales and
 * Earnings totals, the filtered table, trend icons, goal and stretch goal, a gauge, filter text
 * and the update date. setURI resolves the metric from the URI, in one of three ways: an existing
 * tile, a clone of another tile's metric for a "new like" tile, or a new tile. Most values are
 * computed lazily and cached in fields. The DETAIL snapshot feeds DetailViewData, whose table is
 * filtered by URI parameters and then aliased, and the totals are summed from that table. Goal
 * figures, timeframe and filter labels come from the metric's calculation parameters.
 */
package ingen.oasis.invoices.tile.summarygoal.controldata;

import ingen.oasis.core.awi.data.TableData;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.core.metric.util.ControlData;
import ingen.oasis.core.metric.util.MetricUtil;
import ingen.oasis.core.metric.util.TrendUpDown;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.invoices.tile.summarygoal.cube.Ifields;
import ingen.oasis.invoices.tile.summarygoal.snapshot.SnapshotType;
import ingen.oasis.orders.awi.tile.goals.graph.Gauge;
import ingen.oasis.orders.awi.tile.goals.util.GoalCreatorUtil;
import ingen.oasis.orders.awi.tile.summarygoal.parameter.CalculationParameter;
import ingen.oasis.orders.awi.tile.summarygoal.parameter.SummaryGoalParameters;
import ingen.oasis.orders.awi.tile.summarygoal.snapshot.result.DetailViewData;

import istad.chs.UserContext;
import istad.print.Styles;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import norian.calendar.FromToTimeframe_data;
import norian.util.Debug;
import norian.util.NString;
import norian.xml.HashMap;

public class DetailCD extends ControlData {

    /**
     * Field names that are checked against URI parameters in this fixed order, both to filter the
     * table and to build the selection text.
     */
    private final List<String> filtersFields;
    private TableData tableData;
    private DetailViewData metricSnapshotData;
    private SummaryGoalParameters metricParameters;
    /**
     * Substring that marks a trend key as the sales trend; any other key containing "Trend" yields
     * the earnings trend.
     */
    private final String SALES_TREND_KEY = "sales";
    /**
     * Cached sums of the aliased Sales and Earnings columns; each stays null until first asked
     * for.
     */
    private BigDecimal totalSell;
    private BigDecimal totalEarnings;
    /**
     * Raw calculation parameter map, assigned only inside getMetricParameters and read by
     * getFilteredArrText; it stays null until parameters have been parsed once.
     */
    public Map<String, String> calculationParametersTwo;
    /**
     * Source tile identity read from the URI for a "new like" tile; -1 means no metric id was
     * given.
     */
    private String strNewTileLikeDbId = null;
    private int nNewTileLikeMetricId = -1;

    /**
     * Both constructors build the same filter list; this one passes nothing to the base class.
     */
    public DetailCD() {
        filtersFields = Arrays.asList(
            Ifields.SALES_ACCOUNT.getIfieldName(),
            Ifields.MANUFACTURER.getIfieldName(),
            Ifields.CUSTOMER.getIfieldName(),
            Ifields.STATUS.getIfieldName(),
            Ifields.QUOTER.getIfieldName(),
            Ifields.CSR.getIfieldName(),
            Ifields.WORKGROUP.getIfieldName()
        );
    }

    public DetailCD(UserContext context, METRIC metric, METRIC_SNAPSHOT snap) {
        super(context, metric, snap);
        filtersFields = Arrays.asList(
            Ifields.SALES_ACCOUNT.getIfieldName(),
            Ifields.MANUFACTURER.getIfieldName(),
            Ifields.CUSTOMER.getIfieldName(),
            Ifields.STATUS.getIfieldName(),
            Ifields.QUOTER.getIfieldName(),
            Ifields.CSR.getIfieldName(),
            Ifields.WORKGROUP.getIfieldName()
        );
    }

    @Override
    public void setURI(String uri) throws Exception
    {
        strURI = uri;
        URIToObject                      uto         = new URIToObject(strURI);
        // The first transaction object in the URI is taken as an existing metric; the branches
        // below handle the case where it is null.
        metric = (METRIC)uto.getFirstTransactionDBO(context);

        METRIC metricLike =null;
        // Each "new like" key is read on its own; a non-numeric metric id makes parseInt throw
        // NumberFormatException out of setURI.
        if (!NString.isBlank(uto.getURIElementAfter(NEW_TILE_LIKE_DBID)))
        {
            strNewTileLikeDbId = uto.getURIElementAfter(NEW_TILE_LIKE_DBID);
        }

        if (!NString.isBlank(uto.getURIElementAfter(NEW_TILE_LIKE_METRIC_ID)))
        {
            nNewTileLikeMetricId = Integer.parseInt(uto.getURIElementAfter(NEW_TILE_LIKE_METRIC_ID));
        }
        if (metric!=null)
        {
            // Cleared first so that getMetricParameters reparses from this metric instead of
            // returning an object cached from an earlier URI.
            metricParameters = null;
            metricParameters = getMetricParameters();
            // The class declares no metric field, so metric and super.metric name the same
            // inherited field.
            super.metric = metric;
        }
        else if (strNewTileLikeDbId != null && nNewTileLikeMetricId >= 0)
        {
           // Copy mode: loads the source tile's metric by database id and metric id, works on a
           // clone of it, and prefixes the display name with "New Like - ".
           metricLike = METRIC.getMetric(context.getAnyConnection(), strNewTileLikeDbId, nNewTileLikeMetricId);
           super.metric = metricLike.getClone(context);
           metricParameters = null;
           metricParameters = getMetricParameters();
           metricParameters.setDisplayName("New Like - " + metricLike.getDisplayName());
        }
        else
        {
            // New-tile mode: parses the URI again, takes the transaction object at index 0, and
            // gives it a default name only when its parameters parsed.
            URIToObject uto2 = new URIToObject(strURI);
            metric = (METRIC) uto2.getTransactionDBO(context, 0);
            metricParameters = null;
            metricParameters = getMetricParameters();
            if (metricParameters != null)
            {
                metricParameters.setDisplayName("New Invoice Summary Goal Tile");
            }
        }
        if (metric == null)
        {
            URIToObject uto3 = new URIToObject(strURI);
            metric = (METRIC) uto3.getTransactionDBO(context, 0);
        }

    }

    @Override
    public METRIC_SNAPSHOT getSnapShot() {
        // Loads the current DETAIL snapshot once; on SQLException the error is logged and null is
        // returned, and because snap stays null the next call tries again.
        if (snap == null) {
            try {
                snap = metric.getCurrentSnapshot(context, SnapshotType.DETAIL.getType());
            } catch (SQLException ex) {
                Debug.getInstance().log(ex);
            }
        }
        return snap;
    }

    @Override
    public Object getValue(String name, int nRow) {
        if (name.equals("totalsell")) {
            return getTotalSellFormatted();
        } else if (name.equals("totalearnings")) {
            return getTotalEarningsFormatted();
        } else if (isTableData(name)) {
            return getTableData();
        } else if (isFilterText(name)) {
            return getFilterText();
        } else if (isTrendIcon(name)) {
            return getTrendIcon(name);
        } else if (isDisplayName(name)) {
            return getDisplayName();
        }else if(isUpdateDate(name)){
            return getUpdateDate();
        } else if (name.equals("totalsell")) {
            return getTotalSellFormatted();
        } else if (name.equals("totalearnings")) {
            return getTotalEarningsFormatted();
        }else if(name.equals("goal")){
            return getGoalFormatted();
        }else if(name.equals("stretchgoal")){
            return getStretchGoalFormatted();
        }else if(name.equals("gauge")){
            return getGoalGauge();
        } else {
            return super.getValue(name, nRow);
        }
    }

    public String getDisplayName()
    {
        return MetricUtil.getDisplayName(metric);
    }

    /**
     * Appends the aliased column names, so "Customer" becomes "Customer,Sales,Earnings".
     */
    public String getTableProjection(String firstProjection) {
        StringBuilder projection = new StringBuilder(firstProjection);
        projection.append(",Sales");
        projection.append(",Earnings");
        return projection.toString();
    }

    /**
     * Fixed projection for transaction rows; Sales and Earnings are the alias names set on the
     * table.
     */
    public String getTableTransactionProjection() {
        StringBuilder projection = new StringBuilder();
        projection.append("Customer,InvoiceNumber,ReceivedPercentage,Sales,Earnings");
        return projection.toString();
    }

    protected TableData getTableData() {
        // Built once per instance: filtering runs on the raw column names, and only afterwards are
        // the aliases added; the totals read the aliased Sales and Earnings columns.
        if (tableData == null) {
            tableData = doFilter(getResultData().getTableData());            
            setTableColumnNameAliases(tableData);
        }
        return tableData;
    }

    private BigDecimal getTotalSell() {
        if (totalSell == null) {
            // Summed once from the filtered, aliased table and then cached.
            totalSell = getTableData().getTableTotalForBD("Sales");
        }
        return totalSell;
    }

    private Object getTotalSellFormatted() {
        // Formatted through the shared Styles instance's CFormat.
        return Styles.getInstance().CFormat(getTotalSell());
    }

    private BigDecimal getTotalEarnings() {
        if (totalEarnings == null) {
            totalEarnings = getTableData().getTableTotalForBD("Earnings");
        }
        return totalEarnings;
    }

    private Object getTotalEarningsFormatted() {
        return Styles.getInstance().CFormat(getTotalEarnings());
    }

    private DetailViewData getResultData() {
        if (metricSnapshotData == null) {
            // The raw snapshot data comes from the base class and is wrapped only once.
            metricSnapshotData = new DetailViewData(getSnapShotRawData());
        }
        return metricSnapshotData;
    }

    private TableData doFilter(TableData td) {
        // Chains the base class addFilter over each field name, feeding each result into the next
        // call so that the filters combine.
        for (String filter : filtersFields) {
            td = addFilter(td, filter);
        }
        return td;
    }

    private void setTableColumnNameAliases(TableData tableData) {
        // the selected goal source column is shown as "Sales"; territory modes also remap the earnings columns
        Ifields sellIfield = getSellValueField();
        tableData.addAliasToColumn(sellIfield.getIfieldName(), "Sales");
        setEarningsAlias(sellIfield, tableData);
    }

    /**
     * Only the two territory sources change the earnings mapping: TERRITORY_EARNINGS is shown as
     * Earnings and the plain EARNINGS column becomes NoTerritoryEarnings; for any other source no
     * earnings alias is added here.
     */
    private void setEarningsAlias(Ifields sellValueField, TableData tableData) {
        switch (sellValueField) {
            case TERRITORY_SALES:
                tableData.addAliasToColumn(Ifields.TERRITORY_SALES.getIfieldName(), "Sales");
                tableData.addAliasToColumn(Ifields.EARNINGS.getIfieldName(), "NoTerritoryEarnings");
                tableData.addAliasToColumn(Ifields.TERRITORY_EARNINGS.getIfieldName(), "Earnings");
                break;
            case TERRITORY_NET_SALES:
                tableData.addAliasToColumn(Ifields.TERRITORY_NET_SALES.getIfieldName(), "Sales");
                tableData.addAliasToColumn(Ifields.EARNINGS.getIfieldName(), "NoTerritoryEarnings");
                tableData.addAliasToColumn(Ifields.TERRITORY_EARNINGS.getIfieldName(), "Earnings");
                break;
        }
    }
    private Ifields getSellValueField() {
        // Needs parsed metric parameters; the goalSource parameter value is turned into an Ifields
        // constant by name.
        String invoiceIfield = getMetricParameters().getCalculationParameterValue(CalculationParameter.GOAL_SOURCE.getValue());
        return Ifields.getByName(invoiceIfield);
    }

    private SummaryGoalParameters getMetricParameters() {
        // Parses the metric's calculation and full-view XML into maps once and caches the result;
        // any exception is logged and null is returned, and the next call retries because the
        // field stays null.
        if (metricParameters == null) {
            try {
               Map<String, String> calculationParameters = HashMap.getMapFromXml(metric.getCalculationParameters());
               calculationParametersTwo = calculationParameters;
               Map<String, String> tileFullViewParameters= HashMap.getMapFromXml(metric.getFullViewParameters());
                metricParameters = new SummaryGoalParameters(calculationParameters,tileFullViewParameters);
            } catch (Exception ex) {
                Debug.getInstance().log(ex);
            }
        }
        return metricParameters;
    }


    private boolean isTrendIcon(String name) {
        // Case-sensitive substring test, so "salesTrend" matches but "salestrend" does not.
        return name != null && name.contains("Trend");
    }
    private boolean isTableData(String dataName) {
        return dataName != null && dataName.equals("tabledata");
    }

    private boolean isFilterText(String name) {
        return name != null && name.equals("filterText");
    }
    private boolean isDisplayName(String name)
    {
        return name != null && name.equals("displayName");
    }
    private boolean isUpdateDate(String key) {
        // A blank key is rejected before the comparison.
        return !NString.isBlank(key) && key.equals("UpdateDate");
    }
    private String getUpdateDate() {
        // Produces "*updated on: " followed by the snapshot time from DFormatTime; getSnapShot
        // loads the snapshot if it is not yet cached.
        StringBuilder builder = new StringBuilder("*updated on: ");
        String updateDate = Styles.getInstance().DFormatTime(getSnapShot().getUpdateDate());
        builder.append(updateDate);
        return builder.toString();
    }
    public String getFilterText() {
        // Lists each filter field that has a URI parameter as field=value, in filtersFields order,
        // separated by ", "; two set fields A and B give "Selection: A=x, B=y", and none gives
        // "Selection: (None)".
        StringBuffer filterDisplayText = new StringBuffer("Selection: ");
        StringBuffer selection = new StringBuffer();        
        for (String filters : filtersFields) {
            if (getURIParameter(filters) != null) {
                StringBuffer currentSelection = new StringBuffer();                 
                // Only the first match goes in without a leading separator.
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

    public String[] getFilteredArrText() {
        // Builds "Label:value" strings from the raw calculation parameters and needs
        // getMetricParameters to have run first. Keys with a null or empty value, and keys that
        // strCheckName maps to an empty label, are dropped. Status and type codes are turned into
        // words.
        java.util.Map<String,String> hmSelection = new java.util.HashMap<String,String>();

        if(!calculationParametersTwo.isEmpty()) {
            for(String strKey : calculationParametersTwo.keySet())
            {
                // Keys that strCheckName doesn't know keep their own name as the label.
                if(calculationParametersTwo.get(strKey)!=null && !calculationParametersTwo.get(strKey).isEmpty() && strCheckName(strKey)!=null && !strCheckName(strKey).isEmpty())
                {
                    if(NString.equals(strCheckName(strKey),"Invoice Status"))
                    {
                        // When two keys map to the same label, the one iterated later replaces the
                        // earlier entry.
                        hmSelection.put(strCheckName(strKey),changeInvoiceStatusDisplayValue(calculationParametersTwo.get(strKey)));
                    }
                    else if(NString.equals(strCheckName(strKey),"Invoice Type"))
                    {
                        hmSelection.put(strCheckName(strKey),changeInvoiceTypeDisplayValue(calculationParametersTwo.get(strKey)));
                    }
                    else
                    {
                        hmSelection.put(strCheckName(strKey),calculationParametersTwo.get(strKey));
                    }

                }

            }
        }


        String[] arrFilterText = new String[hmSelection.size()];
        int nCount=0;
        // The array follows HashMap iteration, so the order of entries is unspecified.
        for(String strKey : hmSelection.keySet())
        {
            String strHold = strKey + ":" +  hmSelection.get(strKey);
            arrFilterText[nCount++] = strHold;
        }
        return arrFilterText;
    }

    public String changeInvoiceStatusDisplayValue(String calculationParametersTwoData)
    {
        // Tests digits 0, 1 and 2 against the whole value with NString.contains and emits New,
        // Closed and Ignore in that fixed order. For example, "2,0" gives New then Ignore. The
        // result always begins with a single space.
        String result = " ";
        List<String> arLongString = new ArrayList<String>();
        for(Integer nIndex =0;nIndex<=2;nIndex++)
        {
            if(NString.contains(calculationParametersTwoData,nIndex.toString()))
            {
                switch(nIndex)
                {
                    case 0:
                        arLongString.add("New");
                        break;
                    case 1:
                        arLongString.add("Closed");
                        break;
                    case 2:
                        arLongString.add("Ignore");
                        break;
                }
            }
        }
        result=result +NString.getCommaSeperated(arLongString);
        return result;
    }

    public String changeInvoiceTypeDisplayValue(String calculationParametersTwoData)
    {
        String result = " ";
        List<String> arLongString = new ArrayList<String>();
        // Same scheme as the status mapping, but for digits 1 to 3 (Commissioned, Customer,
        // Vendor); a 0 in the value adds nothing.
        for(Integer nIndex =1;nIndex<=3;nIndex++)
        {
            if(NString.contains(calculationParametersTwoData,nIndex.toString()))
            {
                switch(nIndex)
                {
                    case 1:
                        arLongString.add("Commissioned");
                        break;
                    case 2:
                        arLongString.add("Customer");
                        break;
                    case 3:
                        arLongString.add("Vendor");
                        break;
                }
            }
        }
            result=result +NString.getCommaSeperated(arLongString);

        return result;
    }

    public String getToolTip(String filterTexts)
    {
        // Returns its argument unchanged.
        return filterTexts;
    }

    public String strCheckName(String name)
    {
        // Maps a calculation parameter key to its display label; an empty label means
        // getFilteredArrText hides that key, and unknown keys come back unchanged.
        switch(name)
        {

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
            case "parentmfgFilter":
                name = "Parent Manufacturer";
                break;
            case "quoterFilter":
                name = "Quoters";
                break;
            case "releaseStatusFilter":
                name = "Release Status";
                break;
            case "statusFilter":
                name = "Invoice Status";
                break;
            case "manufacturerFilter":
                name = "Manufacturer";
                break;
            case "timeframe":
                name = "";
                break;
            case "invoiceType":
                name = "Invoice Type";
                break;
            default:
                break;

        }

        return name;
    }

    private TrendUpDown getTrendIcon(String name) {
        // The match is on lowercase "sales", so any trend key without it, including "SalesTrend",
        // gets the earnings trend.
        if (isSalesTrendIcon(name)) {
            return getSalesTrendIcon();
        } else {
            return getEarningsTrendIcon();
        }
    }

    private boolean isSalesTrendIcon(String param) {
        return param != null && param.contains(SALES_TREND_KEY);
    }

    private TrendUpDown getSalesTrendIcon() {
        return getTrendingIcon(getResultData().getTotalSalesDiff());
    }

    private TrendUpDown getEarningsTrendIcon() {
        return getTrendingIcon(getResultData().getTotalEarningsDiff());
    }

    private TrendUpDown getTrendingIcon(String difference) {
        // The direction comes only from the sign character: any "-" in the difference string gives
        // -1, and otherwise 1, so a zero or empty difference gives 1.
        if (doesContainNegativeSymbol(difference)) {
            return new TrendUpDown(-1);
        } else {
            return new TrendUpDown(1);
        }
    }

    private boolean doesContainNegativeSymbol(String num) {
        return num.contains("-");
    }

    private Gauge getGoalGauge(){
        return getGoalMeter();
    }

    private Gauge getGoalMeter(){
        // The gauge gets the current filtered sales, the on-track limit for now, the goal and the
        // stretch goal; the goal values are read from the parameters on each call.
        BigDecimal totalGoal = getGoal();
        BigDecimal totalStretch = getStretchGoal();
        BigDecimal currentSales = getTotalSell();
        BigDecimal goodStandingLimit = getGoodStanding(totalGoal);
        return new Gauge(currentSales,goodStandingLimit, totalGoal, totalStretch );
    }
    private String getStretchGoalFormatted()
    {
        return Styles.getInstance().CFormat(getStretchGoal());
    }

    private BigDecimal getStretchGoal(){

        BigDecimal stretchGoal =  getMetricParameters().getStretchGoal();

            return stretchGoal;

    }

    private String getGoalFormatted(){

        return Styles.getInstance().CFormat(getGoal());
    }
    private BigDecimal getGoal(){

        BigDecimal goal = getMetricParameters().getGoal();

        return goal;

    }
    private BigDecimal getGoodStanding(BigDecimal totalGoal){

        FromToTimeframe_data goalTimeFrame = getGoalTimeFrame();
        // Asks GoalCreatorUtil for the on-track limit at the current database time within the goal
        // timeframe, reading the database time separately for now, for the start and for the end.
        return GoalCreatorUtil.getOnGoalTrackLimit(totalGoal,getContext().getDBTime(), goalTimeFrame.getStartDate(getContext().getDBTime()), goalTimeFrame.getEndDate(getContext().getDBTime()));
    }
    private FromToTimeframe_data getGoalTimeFrame(){
        // A new timeframe is parsed from the timeframe parameter on every call; nothing is cached.
        FromToTimeframe_data frame = new FromToTimeframe_data();
        frame.parse(getMetricParameters().getTimeFrame());
        return frame;
    }
    public String getEditorURI()
    {
        URICreator uc = new URICreator();
        uc.add(getMetric());
        // The editor page id, then the URI that URICreator builds for the current metric.
        return "InvoiceSummaryGoalEditor:" + uc.getURI();
    }

    public String getNewTileLikeEditorURI()
    {
          String strUrl = null;
          // Gives "InvoiceSummaryGoalEditor:" with the two "new like" keys that setURI reads back,
          // set to the current database id and metric id; returns null when there is no metric or
          // database id.
          if(getEditorURI() != null && metric != null && metric.getDBID() != null)
          {
              strUrl = "InvoiceSummaryGoalEditor:" + NEW_TILE_LIKE_DBID + "=" + metric.getDBID() + "&" + NEW_TILE_LIKE_METRIC_ID + "=" + metric.getMetricID();
          }
          return strUrl;
    }
    public String getNewTileLikeDbId()
    {
        return strNewTileLikeDbId;
    }
}
