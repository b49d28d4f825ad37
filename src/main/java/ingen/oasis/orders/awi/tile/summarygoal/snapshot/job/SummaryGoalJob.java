/*
 * Declares the metric job type for the summary goal tile; it adds no members of its own to
 * MetricJob.
 */
package ingen.oasis.orders.awi.tile.summarygoal.snapshot.job;

import ingen.oasis.core.metric.MetricJob;

public class SummaryGoalJob
extends MetricJob
{
}
