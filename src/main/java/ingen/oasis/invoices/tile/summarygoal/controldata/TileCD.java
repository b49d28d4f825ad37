/*
 * Supplies the values a summary goal tile displays, looked up by key in getValue, and builds the
 * tile's gauge from the metric's goal settings and the latest TileView snapshot. Goal, stretch
 * goal, display name and timeframe come from SummaryGoalParameters, parsed lazily from the
 * metric's calculation and full-view XML. Current sales come from the TileView snapshot's raw
 * data. The on-track limit is computed from the goal, the snapshot's update date and the timeframe
 * bounds. Parameters, timeframe and snapshot are each cached on the instance after their first
 * successful load, and failures are logged and turned into null results rather than thrown.
 */
package ingen.oasis.invoices.tile.summarygoal.controldata;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.core.metric.util.ControlData;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.invoices.tile.summarygoal.parameter.SummaryGoalParameters;
import ingen.oasis.invoices.tile.summarygoal.snapshot.TileViewData;
import ingen.oasis.orders.awi.tile.goals.graph.Gauge;
import ingen.oasis.orders.awi.tile.goals.util.GoalCreatorUtil;

import istad.chs.UserContext;
import istad.print.Styles;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import norian.calendar.FromToTimeframe_data;
import norian.util.Debug;
import norian.util.NString;
import norian.xml.HashMap;

public class TileCD extends ControlData {
    private FromToTimeframe_data timeFrame = null;
    private SummaryGoalParameters metricParameter = null;
    /**
     * Prefix of the detail page URI that getDetailViewUri builds.
     */
    private final String DETAIL_PAGE = "InvoiceSummaryGoalDetail";

    public TileCD() {
    }

    public TileCD(UserContext context, METRIC metric, METRIC_SNAPSHOT snap) {
        super(context, metric, snap);
    }

    @Override
    public Object getValue(String key, int row) {
        // Stays null if any lookup below throws, because the exception is logged and swallowed.
        Object value = null;

        try {
            switch (key) {
                case "MetricID":
                    value = (metric.getMetricID() + "");
                    break;
                case "displayName":
                    value = getDisplayName();
                    break;
                case "UpdateDate":
                    value = Styles.getInstance().DTFormat(getSnapShot().getUpdateDate());
                    break;
                case "MetricImage":
                    // The gauge is rebuilt on every request; only the parameters, timeframe and
                    // snapshot it reads are cached.
                    value = getGauge();
                    break;
                case "isLastRunSuccessful":
                case "unformattedUpdatedDate":
                    value = super.getValue(key, row);
                    break;

                default:
                    value = super.getValue(key, row);
                    break;
            }
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
        }
        return value;
    }

    public String getDisplayName() {
        // Falls back to the metric's own name when the parameters give a blank one; if the
        // parameters failed to parse, getMetricParameters returns null and this call throws.
        if (NString.isBlank(getMetricParameters().getDisplayName())) {
            return super.getMetric().getDisplayName();
        }
        return getMetricParameters().getDisplayName();
    }

    private Gauge getGauge() {
        return getGoalMeter();
    }

    private Gauge getGoalMeter() {
        // The transaction context is closed by try-with-resources whether the gauge is built or an
        // error occurs; any failure is logged and the tile gets a null gauge.
        try (UserContext contextT = context.startTransaction()) {
            BigDecimal totalGoal = getGoal();
            BigDecimal totalStretch = getStretchGoal();
            // Null when no TileView snapshot exists, and handed to Gauge as is.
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
        TileViewData data = getTileViewData(contextT);
        BigDecimal agencyCurrentTotalSales = null;
        if (data != null) {
            agencyCurrentTotalSales = data.getTotalSales();
        }

        return agencyCurrentTotalSales;
    }

    private BigDecimal getGoodStanding(BigDecimal totalGoal, UserContext contextT) {
        try {
            // Defaults to the current time when there is no TileView snapshot, so the limit is
            // then measured up to now.
            Date updateDate = new Date();
            if (getTileViewSnapShot(contextT) != null) {
                updateDate = getTileViewSnapShot(contextT).getUpdateDate();
            }
            BigDecimal goodStandingLimit = GoalCreatorUtil.getOnGoalTrackLimit(totalGoal, updateDate, getTimeFrameStartDate(contextT),
                    getTimeFrameEndDate(contextT));
            return goodStandingLimit;
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
            // A failed calculation yields a limit of one rather than null.
            return BigDecimal.ONE;
        }
    }

    private Date getTimeFrameStartDate(UserContext contextT) {
        // The stored timeframe is resolved against database time, not the JVM clock.
        return getTimeFrame().getStartDate(contextT.getDBTime());
    }

    private Date getTimeFrameEndDate(UserContext contextT) {
        return getTimeFrame().getEndDate(contextT.getDBTime());
    }

    private FromToTimeframe_data getTimeFrame() {
        // Parsed once from the timeframe parameter and reused for both the start and end dates.
        if (timeFrame == null) {
            FromToTimeframe_data frame = new FromToTimeframe_data();
            frame.parse(getMetricParameters().getTimeFrame());
            timeFrame = frame;
        }
        return timeFrame;
    }

    public SummaryGoalParameters getMetricParameters() {
        // Built once; if the XML cannot be parsed the field stays null, so the parse is tried
        // again on the next call.
        if (metricParameter == null) {
            try {
                Map<String, String> calculationParams = HashMap
                        .getMapFromXml(metric.getCalculationParameters());
                Map<String, String> fullViewParams = HashMap.getMapFromXml(metric.getFullViewParameters());
                metricParameter = new SummaryGoalParameters(calculationParams, fullViewParams);
            } catch (Exception ex) {
                Debug.getInstance().log(ex);
            }
        }
        return metricParameter;
    }

    public String getDetailViewUri() {
        StringBuilder uri = new StringBuilder(DETAIL_PAGE);
        // Produces InvoiceSummaryGoalDetail, a colon, then the metric's URI.
        uri.append(":").append(new URICreator(metric).getURI());
        return uri.toString();
    }

    private TileViewData getTileViewData(UserContext contextT) {
        try {
            // A missing snapshot is an expected case and returns null without logging.
            if (getTileViewSnapShot(contextT) == null) {
                return null;
            }
            return new TileViewData(getTileViewSnapShot(contextT).getRawData(context));
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
            return null;
        }
    }

    private METRIC_SNAPSHOT getTileViewSnapShot(UserContext contextT) throws Exception {
        // Loads the TileView snapshot that matches this tile's snapshot DB id, metric id and
        // sequence id; a null result is not cached and is queried again on the next call.
        if (tileSnapShotData == null) {
            tileSnapShotData = METRIC_SNAPSHOT.getSnapshot(contextT, snap.getDBID(), snap.getMetricID(),
                    snap.getSequenceID(), "TileView");
        }

        return tileSnapShotData;
    }
}
