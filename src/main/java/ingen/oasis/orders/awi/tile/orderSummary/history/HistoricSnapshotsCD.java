/*
 * Supplies control data for a list of monthly metric snapshots, loading the month's last snapshots
 * for the current metric on first use. It answers the tileView and snapShotDate keys from a shared
 * cursor and passes every other key to ControlData. Because getSnapShotDate advances the cursor,
 * each row's view must be requested before its date. The nRow argument is ignored for these two
 * keys.
 */
package ingen.oasis.orders.awi.tile.orderSummary.history;

import ingen.oasis.core.awi.Panel;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.core.metric.util.ControlData;
import ingen.oasis.orders.awi.tile.orderSummary.controlData.TileCD;

import istad.print.Styles;

import java.sql.SQLException;
import java.util.List;

import norian.util.Debug;

public class HistoricSnapshotsCD extends ControlData {
    private List<METRIC_SNAPSHOT> historicSnapShots = null;
    /**
     * Index of the snapshot that the next tileView or snapShotDate lookup reads; only
     * getSnapShotDate moves it forward.
     */
    private int                   curSnapShot       = 0;

    @Override
    public Object getValue(final String key, final int nRow) {
        if (key.equals("tileView")) {
            return getSnapShotView();
        } else if (key.equals("snapShotDate")) {
            return getSnapShotDate();
        } else {
            return super.getValue(key, nRow);
        }
    }

    public int getHistoricSnapShotCount() {
        return getHistoricSnapShots().size();
    }

    private List<METRIC_SNAPSHOT> getHistoricSnapShots() {
        // On SQLException the failure is logged and the list stays null, so the query runs again
        // on the next call.
        if (historicSnapShots == null) {
            try {
                historicSnapShots =
                        METRIC_SNAPSHOT.getMonthsLastSnapShot(getContext().getAnyConnection(), getMetric().getMetricID(), getMetric().getDBID(),
                                "ResultData");
            } catch (final SQLException ex) {
                Debug.getInstance().log(ex);
            }
        }

        return historicSnapShots;
    }

    private Panel getSnapShotView() {
        final Panel pnl = new Panel("/ingen/oasis/orders/awi/tile/orderSummary/MonthlySnapshotView_AWI.jsp");
        pnl.setControlData(new TileCD(getContext(), getMetric(), getHistoricSnapShots().get(curSnapShot)), -1);
        return pnl;
    }

    private String getSnapShotDate() {
        final String date = Styles.getInstance().DFormat(getHistoricSnapShots().get(curSnapShot).getUpdateDate());
        curSnapShot++;
        return date;
    }
}
