/*
 * Raises a warning line issue for each tracked row, or each of its splits through ShippingBase,
 * that was first transmitted before the unscheduled cutoff yet has less quantity on schedule and
 * shipped lines than was released; the other hooks only log the order count or do nothing.
 */
package ingen.oasis.orders.awi.tile.monitor.evaluate;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.tile.monitor.orders.OrderData;
import ingen.oasis.orders.awi.tile.monitor.results.Results;

import java.util.Date;

import norian.util.Debug;
import norian.util.Styles;

public class Unscheduled extends ShippingBase {
	@Override
	protected void startup() {
		Debug.getInstance().log("Looking for unscheduled items: " + source.getOrderCount());
	}
	
	@Override
	protected void complete() {
	}
	
	// do nothing.
	@Override
	protected void startOrder(OrderData qd) throws Exception {
	}

	// else: not transmitted, not in territory, already shipped. Either way, we don't care.
	@Override
	protected void evaluateShippingRow(OrderData qd, ITransactionSetRow row) throws Exception {
		if(isTrackedItem(row)) {
			Date dateOTD = row.getCustomerPOLine().getOriginalTransmitDate();
			// With 10 released and 6 on date type 1 or 2 lines, 6 < 10 flags the row; a null
			// original transmit date never flags.
			if((dateOTD != null) && dateOTD.before(getUnscheduledBefore(context)) && (getDatedQuantity(row) < row.getReleased())) {
				results.createLineIssue(row, "Unscheduled Item", "Unscheduled item released on " + Styles.getInstance().DFormat(dateOTD), Results.ISSUE_WARNING);
			}
		}
	}
}
