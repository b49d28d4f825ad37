/*
 * Answers the compact summary goal tile's tag lookups, with a goal gauge as its image. Parameters
 * are parsed once from the metric's calculation and full-view XML, and the time frame is parsed
 * once from those parameters. getGoalMeter opens a transaction context and passes it to every
 * snapshot and date lookup. Total sales are read from the TileView snapshot that shares snap's DB
 * ID, metric ID and sequence ID. Failures are logged rather than thrown and result in null or
 * fallback values.
 */
package ingen.oasis.orders.awi.tile.summarygoal.controldata;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.core.metric.util.ControlData;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.orders.awi.tile.goals.graph.Gauge;
import ingen.oasis.orders.awi.tile.goals.util.GoalCreatorUtil;
import ingen.oasis.orders.awi.tile.summarygoal.parameter.SummaryGoalParameters;
import ingen.oasis.orders.awi.tile.summarygoal.snapshot.result.TileViewData;

import istad.chs.UserContext;
import istad.print.Styles;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import norian.calendar.FromToTimeframe_data;
import norian.util.Debug;
import norian.util.NString;
import norian.xml.HashMap;

/**
 * The control data for the tile that will be displayed on the AWI.
 */
public class TileCD extends ControlData {

    /**
     * Cached by getTimeFrame after the first parse.
     */
    private FromToTimeframe_data timeFrame = null;
    private SummaryGoalParameters metricParameter = null;
    /**
     * Page name placed before the metric URI in getDetailViewUri.
     */
    private final String DETAIL_PAGE = "SummaryGoalDetail";

    /**
     * Constructor.
     */
    public TileCD() {
    }

    /**
     * Constructor
     *
     * @param context the usercontext.
     * @param metric  the Metric
     * @param snap    the Metric Snapshot.
     */
    public TileCD(UserContext context, METRIC metric, METRIC_SNAPSHOT snap) {
        super(context, metric, snap);
    }

    /**
     * Gets the value.
     *
     * @param name the name of the value.
     * @param row  the row.
     * @return the value of interest.
     */
    @Override
    public Object getValue(String name, int row) {

        Object o = null;

        try {
            // An exception in any lookup, including the superclass, is logged and yields null for
            // that tag.
            switch (name) {
                case "MetricID":
                    // Concatenation turns the numeric metric ID into text.
                    o = "" + metric.getMetricID();
                    break;
                case "displayName":
                    o = getDisplayName();
                    break;
                case "UpdateDate":
                    o = Styles.getInstance().DTFormat(getSnapShot().getUpdateDate());
                    break;
                case "MetricImage":
                    o = getGauge();
                    break;
                default:
                    o = super.getValue(name, row);
                    break;
            }
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
        }
        return o;
    }

    /**
     * Gets the displayname
     *
     * @return the display name.
     */
    public String getDisplayName() {
        // Falls back to the metric's own display name, not a fixed label as in the detail view.
        if (NString.isBlank(getMetricParameters().getDisplayName())) {
            return metric.getDisplayName();
        }
        return getMetricParameters().getDisplayName();
    }

    private Gauge getGauge() {
        return getGoalMeter();
    }

    private Gauge getGoalMeter() {
        // The transaction context closes once the gauge is built or an exception occurs; on
        // failure the tile image is null.
        try (UserContext contextT = context.startTransaction()) {
            BigDecimal totalGoal = getGoal();
            BigDecimal totalStretch = getStretchGoal();
            BigDecimal currentSales = getTotalSales(contextT);
            BigDecimal goodStandingLimit = getGoodStanding(totalGoal, contextT);

            return new Gauge(currentSales, goodStandingLimit, totalGoal, totalStretch);
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
            return null;
        }
    }

    private BigDecimal getStretchGoal() {
        return getMetricParameters().getStretchGoal();
    }

    private BigDecimal getGoal() {
        return getMetricParameters().getGoal();
    }

    private BigDecimal getTotalSales(UserContext contextT) {
        return getTileViewData(contextT).getTotalSales();
    }

    private BigDecimal getGoodStanding(BigDecimal totalGoal, UserContext contextT) {
        try {
            // Measures progress at the TileView snapshot's update date rather than the current
            // time; any failure gives a limit of one.
            return GoalCreatorUtil.getOnGoalTrackLimit(totalGoal, getTileViewSnapShot(contextT).getUpdateDate(), getTimeFrameStartDate(contextT), getTimeFrameEndDate(contextT));
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
            return BigDecimal.ONE;
        }
    }

    private Date getTimeFrameStartDate(UserContext contextT) {
        return getTimeFrame().getStartDate(contextT.getDBTime());
    }

    private Date getTimeFrameEndDate(UserContext contextT) {
        return getTimeFrame().getEndDate(contextT.getDBTime());
    }

    private FromToTimeframe_data getTimeFrame() {
        // Parsed on first use from the timeframe parameter and reused afterwards.
        if (timeFrame == null) {
            FromToTimeframe_data frame = new FromToTimeframe_data();
            frame.parse(getMetricParameters().getTimeFrame());
            timeFrame = frame;
        }
        return timeFrame;
    }

    /**
     * Gets the particular metric parameter.
     *
     * @return the SummaryGoalParameters
     */
    public SummaryGoalParameters getMetricParameters() {
        if (metricParameter == null) {
            try {
                Map<String, String> calculationParams = HashMap.getMapFromXml(metric.getCalculationParameters());
                Map<String, String> fullViewParams = HashMap.getMapFromXml(metric.getFullViewParameters());
                metricParameter = new SummaryGoalParameters(calculationParams, fullViewParams);
            } catch (Exception ex) {
                Debug.getInstance().log(ex);
            }
        }
        return metricParameter;
    }

    /**
     * Gets the uri path for the details page.
     *
     * @return the uri path for the detail page.
     */
    public String getDetailViewUri() {
        // Produces "SummaryGoalDetail:" followed by the metric's URI.
        StringBuilder uri = new StringBuilder(DETAIL_PAGE);
        uri.append(":").append(new URICreator(metric).getURI());

        return uri.toString();
    }

    private TileViewData getTileViewData(UserContext contextT) {
        try {
            // Returns null on failure; getTotalSales then fails inside getGoalMeter, whose catch
            // turns the gauge into null.
            return new TileViewData(getTileViewSnapShot(contextT).getRawData(contextT));
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
            return null;
        }
    }

    private METRIC_SNAPSHOT getTileViewSnapShot(UserContext contextT) throws Exception {
        // Loaded once, using snap's DB ID, metric ID and sequence ID with the "TileView" type, so
        // snap must be set. tileSnapShotData is inherited from ControlData.
        if (tileSnapShotData == null) {
            tileSnapShotData = METRIC_SNAPSHOT.getSnapshot(contextT, snap.getDBID(), snap.getMetricID(), snap.getSequenceID(), "TileView");
        }
        return tileSnapShotData;
    }
}
