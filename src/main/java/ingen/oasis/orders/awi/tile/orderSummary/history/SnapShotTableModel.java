/*
 * Swing table model over a list of metric snapshots, with one row per snapshot. Column 0, named
 * snapShotDate, holds the formatted update date. Every other column index is treated as tileView,
 * a panel that shows the snapshot through TileCD built with the given context and metric.
 */
package ingen.oasis.orders.awi.tile.orderSummary.history;

import ingen.oasis.core.awi.Panel;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.orders.awi.tile.orderSummary.controlData.TileCD;

import istad.chs.UserContext;
import istad.print.Styles;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class SnapShotTableModel extends AbstractTableModel {
    private final List<METRIC_SNAPSHOT> snapShots;
    private final UserContext           context;
    private final METRIC                metric;

    public SnapShotTableModel(final UserContext context, final List<METRIC_SNAPSHOT> snapShots, final METRIC metric) {
        this.context = context;
        this.snapShots = snapShots;
        this.metric = metric;
    }

    @Override
    public int getRowCount() {
        return snapShots.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(final int columnIndex) {
        if (columnIndex == 0) {
            return "snapShotDate";
        } else {
            return "tileView";
        }
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        final METRIC_SNAPSHOT snapShot = snapShots.get(rowIndex);
        if (columnIndex == 0) {
            return Styles.getInstance().DFormat(snapShot.getUpdateDate());
        } else {
            return getTileView(snapShot);
        }
    }

    /**
     * A new panel and TileCD are built on every call, so repeated reads of the same cell return
     * distinct objects.
     */
    private Object getTileView(final METRIC_SNAPSHOT snapShot) {
        final Panel pnl = new Panel("/ingen/oasis/orders/awi/tile/orderSummary/OrderSummary_AWI.xml");
        pnl.setControlData(new TileCD(context, metric, snapShot), -1);
        return pnl;
    }
}
