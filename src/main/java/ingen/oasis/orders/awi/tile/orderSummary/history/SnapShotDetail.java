/*
 * Order summary detail whose getMetricSnapShot returns null for any metric and context, with
 * everything else inherited.
 */
package ingen.oasis.orders.awi.tile.orderSummary.history;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.orders.awi.tile.orderSummary.detail.OrderSummaryDetail;

import istad.chs.UserContext;

public class SnapShotDetail extends OrderSummaryDetail {
    public METRIC_SNAPSHOT getMetricSnapShot(final METRIC metric, final UserContext context) {
        return null;
    }
}
