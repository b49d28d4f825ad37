/*
 * Template for evaluators that walk every row of every active order. evaluate stores the context,
 * results, source and database time in fields, then calls startup, startOrder for each order,
 * evaluateRow for each row that passes isEvaluatedItem, and complete at the end. Subclasses must
 * supply evaluateRow and may override the other hooks. The fields are only set once evaluate has
 * begun.
 */
package ingen.oasis.orders.awi.tile.monitor.evaluate;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.tile.monitor.IEvaluate;
import ingen.oasis.orders.awi.tile.monitor.orders.ActiveOrderSource;
import ingen.oasis.orders.awi.tile.monitor.orders.OrderData;
import ingen.oasis.orders.awi.tile.monitor.results.Results;

import istad.chs.UserContext;

import java.util.Date;

public abstract class EvaluateBOM    implements IEvaluate
    {
    UserContext context;
    Results  results;
    ActiveOrderSource source;
    Date now;
 
    protected void startup() {}
    protected void complete() {}
  
    protected void startOrder(OrderData qd)  throws Exception {}
    protected abstract void evaluateRow(OrderData qd, ITransactionSetRow row) throws Exception;
    
    @Override
    public void evaluate(UserContext context, Results  results, ActiveOrderSource source) throws Exception {
      
      this.context = context;
      this.results = results;
      this.source = source;
      now = context.getDBTime();
      
      startup();
      
      for(int nOrder=0; nOrder < source.getOrderCount(); ++nOrder ) {

        OrderData qd = source.getOrder(nOrder);
        
        // Runs before the transaction set is fetched, even for orders without one, so per-order
        // state such as a PricingSource is reset for every order.
        startOrder(qd);
        
        ITransactionSet tset = qd.getTSET(context);
        // Orders with no transaction set get startOrder but no row evaluation.
        if ( tset != null ) {
          
          for(ITransactionSetRow row : tset.getRows() ) {
            if (isEvaluatedItem(row) ) {
              evaluateRow(qd, row);              
            }
          }
        }
      }
              
      complete();
    }
    

    /**
     * By default only uncancelled part rows are evaluated.
     */
    protected boolean isEvaluatedItem(ITransactionSetRow row) {
      return row.isPart() && !row.isCancelled();
      }
    
    public UserContext getContext() {
      return context;
      }

    }
