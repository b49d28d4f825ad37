package ingen.oasis.orders.awi.tile.shipping;

import ingen.oasis.orders.awi.tile.shipping.orders.ActiveOrderSource;
import ingen.oasis.orders.awi.tile.shipping.results.Results;

import istad.chs.UserContext;

/**
 * interface for an engine to determine what messages/emails to send based on Order Status
 * 
 */
public interface IEvaluate {
    
    /**
     * evaluate recent information and determine if any new notifications should be disseminated to the user
     */
    public void evaluate(UserContext context, Parameters parms, Results results, ActiveOrderSource source) throws Exception;
    
}
