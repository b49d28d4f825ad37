package ingen.oasis.orders.awi.tile.monitor;

import ingen.oasis.orders.awi.tile.monitor.orders.ActiveOrderSource;
import ingen.oasis.orders.awi.tile.monitor.results.Results;

import istad.chs.UserContext;

/**
 * Implementations must add to results and never clear it, because several evaluations share one
 * Results per run.
 */
public interface IEvaluate
	{
	/**
	 * walks through the orders of the source and adds all that meet conditions
	 * to results, which may already hold results from other evaluations
	 */
	public void evaluate(UserContext context, Results results, ActiveOrderSource source)
		throws Exception;
	}
