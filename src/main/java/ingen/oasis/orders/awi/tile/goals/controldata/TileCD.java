/*
 * Supplies the values a goals tile shows, looked up by key. It lazily loads and caches the goal
 * metric parameter, the sales account user list, the parsed time frame and a ResultData built from
 * the snapshot's raw data. Whether the context user is in the sales account list decides two
 * things: the gauge shows that user's own goal figures or the agency's totals, and the detail link
 * goes to the account page or the agency page. Each cache is filled on first use and kept for the
 * object's life.
 */
package ingen.oasis.orders.awi.tile.goals.controldata;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.core.metric.util.ControlData;
import ingen.oasis.core.metric.util.MetricUtil;
import ingen.oasis.orders.awi.tile.goals.detail.GoalTileUriCreator;
import ingen.oasis.orders.awi.tile.goals.graph.Gauge;
import ingen.oasis.orders.awi.tile.goals.parameter.GoalMetricParameter;
import ingen.oasis.orders.awi.tile.goals.snapshot.ResultData;
import ingen.oasis.orders.awi.tile.goals.util.GoalCreatorUtil;

import istad.chs.UserContext;
import istad.print.Styles;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import norian.calendar.FromToTimeframe_data;
import norian.util.Debug;
import norian.util.NString;

public class TileCD extends ControlData {
    /**
     * Parsed once from the metric parameter's time frame string by getTimeFrame.
     */
    private FromToTimeframe_data timeFrame = null;
    private GoalMetricParameter metricParameter = null;
    private List<String> salesAccountUsers = null;
    private String currentUserId = null;
    private ResultData resultData = null;
    /**
     * Null means membership has not been checked yet; after the first check it holds the cached
     * answer.
     */
    private Boolean isSalesAccount = null;
    private final String SALES_ACCOUNT_DETAIL_PAGE_KEY = "AccountGoalSplitDetails";
    private final String AGENCY_DETAIL_PAGE_KEY = "AgencyGoalDetails";

    public TileCD() {

    }

    public TileCD(UserContext context, METRIC metric, METRIC_SNAPSHOT snap) {
        super(context, metric, snap);
    }

    @Override
    public Object getValue(String key, int row) {
        Object o = null;

        try {
            switch (key) {
                case "MetricID":
                    // Concatenating with "" turns the int ID into a String, so 42 becomes "42".
                    o = "" + this.metric.getMetricID(); //deal with int
                    break;
                case "displayName":
                    o = getDisplayName();
                    break;
                case "UpdateDate":
                    o = Styles.getInstance().DTFormat(getSnapShot().getUpdateDate());
                    break;
                case "MetricImage": //May be null
                    o = getGraph();
                    break;
                case "detailpageuri": //May be null
                    o = getDetailPageUri();
                    break;
                default:
                    o = super.getValue(key, row);
                    break;
            }

        } catch (Exception ex) {
            Debug.getInstance().log(ex);
        }

        return o;
    }

    /**
     * Uses the parameter's display name unless it is blank, and falls back to the metric's own
     * name otherwise.
     */
    public String getDisplayName() {
        if (NString.isBlank(getMetricParameter().getDisplayName())) {
            return this.metric.getDisplayName();
        }
        else {
            return getMetricParameter().getDisplayName();
        }
    }

    /**
     * The same membership check picks the detail page URI, so the gauge and the link always
     * describe the same view.
     */
    public Gauge getGraph() {
        if (isUserAnSalesAccountUser()) {
            return getUsersSalesMeter();
        }
        else {
            return getAgencySalesMeter();
        }
    }

    /**
     * The first call loads the sales account list and tests whether the context user ID is in it;
     * later calls reuse the cached Boolean.
     */
    private boolean isUserAnSalesAccountUser() {
        if (isSalesAccount == null) {
            List<String> accountUsers = getAllSalesAccountUsers();
            isSalesAccount = accountUsers.contains(context.getUserID());
        }
        return isSalesAccount;
    }

    /**
     * The agency gauge holds current sales, a good-standing threshold derived from the goal, the
     * goal and the stretch goal, all taken from the shared ResultData.
     */
    protected Gauge getAgencySalesMeter() {
        BigDecimal totalGoal = getAgencyTotalGoal();
        BigDecimal totalStretch = getAgencyTotalStretch();
        BigDecimal currentSales = getAgencyCurrentTotalSales();
        BigDecimal goodStandingLimit = getGoodStanding(totalGoal);
        return new Gauge(currentSales, goodStandingLimit, totalGoal, totalStretch);
    }

    protected BigDecimal getAgencyTotalStretch() {
        return getResultData().getAgencyTotalStretch();
    }

    protected BigDecimal getAgencyTotalGoal() {
        return getResultData().getAgencyTotalGoal();
    }

    protected BigDecimal getAgencyCurrentTotalSales() {
        return getResultData().getAgencyCurrentTotalSales();
    }

   /**
    * Builds the same four gauge values as the agency meter, but reads the current user's own
    * totals from ResultData.
    */
   private Gauge getUsersSalesMeter() {
        BigDecimal totalGoal = getUsersTotalGoal();
        BigDecimal currentSales = getCurrentUsersSalesTotal();
        BigDecimal totalStretch = getUsersTotalStretchGoal();
        BigDecimal goodStandingLimit = getGoodStanding(totalGoal);
        return new Gauge(currentSales, goodStandingLimit, totalGoal, totalStretch);
    }

    /**
     * GoalCreatorUtil computes the threshold from the goal, the current database time and the time
     * frame's start and end dates.
     */
    protected BigDecimal getGoodStanding(BigDecimal totalGoal) {
        BigDecimal goodStandingLimit = GoalCreatorUtil.getOnGoalTrackLimit(totalGoal, getContext().getDBTime(),
                getTimeFrameStartDate(), getTimeFrameEndDate());
        return goodStandingLimit;
    }

    protected BigDecimal getCurrentUsersSalesTotal() {
        return getResultData().getUsersTotalSales(getCurrentUserId());
    }

    protected BigDecimal getUsersTotalGoal() {
        return getResultData().getUsersTotalGoal(getCurrentUserId());
    }

    protected BigDecimal getUsersTotalStretchGoal() {
        return getResultData().getUsersTotalStretch(getCurrentUserId());
    }

    /**
     * The bounds are computed against the database clock on each call; only the parsed frame is
     * cached.
     */
    private Date getTimeFrameStartDate() {
        return getTimeFrame().getStartDate(this.context.getDBTime());
    }

    private Date getTimeFrameEndDate() {
        return getTimeFrame().getEndDate(this.context.getDBTime());
    }

    private FromToTimeframe_data getTimeFrame() {
        if (timeFrame == null) {
            FromToTimeframe_data frame = new FromToTimeframe_data();
            frame.parse(getMetricParameter().getTimeFrame());
            this.timeFrame = frame;
        }
        return this.timeFrame;
    }

   /**
    * Building the parameter also fetches and attaches the sales account user list, so the first
    * call here also loads that list.
    */
   public GoalMetricParameter getMetricParameter() {
        if (metricParameter == null) {
            metricParameter = MetricUtil.getGoalMetricParameter(metric);
            metricParameter.setSalesAccountUsers(getAllSalesAccountUsers());
        }

        return metricParameter;
    }

    private List<String> getAllSalesAccountUsers() {
        if (salesAccountUsers == null) {
            salesAccountUsers = GoalCreatorUtil.getAllSalesAccountIds(context);
        }
        return salesAccountUsers;
    }

    private String getCurrentUserId() {
        if (currentUserId == null) {
            currentUserId = context.getUserID();
        }
        return currentUserId;
    }

     public List<String> getBrands() {
        return getMetricParameter().getAllBrandKeys(context);
    }

    /**
     * Built once from the snapshot's raw data; every gauge total, agency or per-user, reads from
     * this one instance.
     */
    private ResultData getResultData() {
        if (resultData == null) {
            resultData = new ResultData(getSnapShotRawData());
        }
        return resultData;
    }

    public String getDetailPageUri() {
        if (isUserAnSalesAccountUser()) {
            return getSalesAccountDetailPageUri();
        }
        else {
           return getAgencyDetailPageUri();
        }
    }

    private String getAgencyDetailPageUri() {
        GoalTileUriCreator uriCreator = new GoalTileUriCreator();
        return uriCreator.getAgencyViewUri(getMetric());
    }

    private String getSalesAccountDetailPageUri() {
        GoalTileUriCreator uriCreator = new GoalTileUriCreator();
        return uriCreator.getAccountDetailUri(getMetric(), null);
    }
}
