/*
 * MetricJob subclass that declares no members, so all of its behavior is inherited.
 */
package ingen.oasis.orders.awi.tile.orderSummary.job;

import ingen.oasis.core.metric.MetricJob;

public class OrderSummaryJob extends MetricJob {
}
