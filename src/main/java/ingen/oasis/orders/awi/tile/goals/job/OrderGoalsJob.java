/*
 * Declares an empty subtype of MetricJob that adds no fields or methods of its own.
 */
package ingen.oasis.orders.awi.tile.goals.job;

import ingen.oasis.core.metric.MetricJob;

public class OrderGoalsJob extends MetricJob{
}
