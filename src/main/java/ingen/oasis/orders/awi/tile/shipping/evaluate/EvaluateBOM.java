/*
 * Drives a walk over every active order's bill of material. evaluate stores the context, results
 * and source in fields and calls startup. For each order it calls startOrder, fetches the order's
 * transaction set and hands each part row that is not cancelled to the subclass's evaluateRow. It
 * finishes with complete. Orders without a transaction set are skipped without a message, and
 * orders whose distributor is out of territory get a non-error message instead of row evaluation.
 */
package ingen.oasis.orders.awi.tile.shipping.evaluate;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.tile.shipping.IEvaluate;
import ingen.oasis.orders.awi.tile.shipping.Parameters;
import ingen.oasis.orders.awi.tile.shipping.orders.ActiveOrderSource;
import ingen.oasis.orders.awi.tile.shipping.orders.OrderData;
import ingen.oasis.orders.awi.tile.shipping.results.ResultOrder;
import ingen.oasis.orders.awi.tile.shipping.results.Results;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;

/**
 * Evaluate a bill of material
 *
 */
public abstract class EvaluateBOM implements IEvaluate{
	
	/**
	 * These fields are set at the start of evaluate, so subclass hooks and getContext see them
	 * only during or after that call.
	 */
	UserContext context;
	Results results;
	ActiveOrderSource source;
	
	protected void startup(){ }
	protected void complete(){ }
	protected void startOrder(OrderData qd)throws Exception{ }
	protected abstract void evaluateRow(Parameters parms, OrderData qd, ITransactionSetRow row) throws Exception;
	
	/**
	 * Evaluate all the active orders
	 */
	@Override
	public void evaluate(UserContext context, Parameters parms, Results results, ActiveOrderSource source) throws Exception{
		this.context = context;
		this.results = results;	
		this.source = source;
		startup();
		for(int nOrder=0;nOrder < source.getOrderCount();nOrder++){
			OrderData qd = source.getOrder(nOrder);
			startOrder(qd);
			ITransactionSet tset = qd.getTSET(context);	// cannot proceed without a TSET
			if (tset != null){
				// A null distributor counts as in territory, so its rows are still evaluated.
				if (isOutOfTerritory(tset.getDistributor())){
					ResultOrder ro = results.getOrder(qd.getDBID(), qd.getPOID());
					ro.setMessage("Out of territory customer", false);
				} else{
					for(ITransactionSetRow row:tset.getRows()){
						// Rows that are not parts, or are cancelled, never reach evaluateRow.
						if (!isEvaluatedItem(row))	continue;
						evaluateRow(parms, qd, row);
					}
				}
			}
		}
		complete();
	}

	protected boolean isOutOfTerritory(CHSC_DISTRIBUTORS dist){
		return (dist != null && dist.isOutOfTerritory());
	}
	
	/**
	 * Is this item one that I should consider evaluating?
	 */
	protected boolean isEvaluatedItem(ITransactionSetRow row){
		return (row.isPart() && !row.isCancelled());
	}
	
	/**
	 * The context of the current evaluation
	 */
	public UserContext getContext() { return context; }

}
