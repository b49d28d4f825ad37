/*
 * Warns once for each active order whose customer PO exists, is not cancelled and has not been
 * transmitted, keying the issue by the PO's database ID and PO ID. No rows are examined.
 */
package ingen.oasis.orders.awi.tile.monitor.evaluate;

import ingen.oasis.orders.awi.tile.monitor.IEvaluate;
import ingen.oasis.orders.awi.tile.monitor.orders.ActiveOrderSource;
import ingen.oasis.orders.awi.tile.monitor.orders.OrderData;
import ingen.oasis.orders.awi.tile.monitor.results.Results;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;

import norian.util.Debug;

public class NonTransmittedOrders implements IEvaluate
    {
    @Override
    public void evaluate(UserContext context, Results  results, ActiveOrderSource source) throws Exception 
      {
      Debug.getInstance().log("Looking for non transmitted orders: " 
          + source.getOrderCount());   
      
      for(int nOrder=0; nOrder < source.getOrderCount(); ++nOrder ) {

        OrderData qd = source.getOrder(nOrder);
        CHSC_PO po = qd.getCustomerPO(context);
        
        // Orders without a customer PO are skipped.
        if ( po != null  && !po.isCanceledOrder() && !po.isTransmitted()) {
          results.createIssue(po.getDBID(), po.getPOID(), "Not transmitted", "Order not transmitted", Results.ISSUE_WARNING);
          }        
        }
      }
    }
