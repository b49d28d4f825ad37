package ingen.oasis.orders.awi.tile.monitor.evaluate;

import ingen.oasis.core.ml.OrderPrediction;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.tile.monitor.orders.OrderData;
import ingen.oasis.orders.awi.tile.monitor.results.Results;

import istad.chs.shipments.CHSC_SHIPMENTLINE;

import java.util.Date;

import norian.util.Debug;
import norian.util.Styles;

/**
 * Flags tracked rows that should have shipped. It checks factory schedule lines first, then the
 * PAT estimate, then the agency estimate.
 */
public class Unshipped extends ShippingBase {
	

	@Override
	protected void startup() {
		Debug.getInstance().log("Looking for unshipped items: " + source.getOrderCount());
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
		// Only type 2 lines count as shipped here, so scheduled quantity does not hide the row.
		if(isTrackedItem(row) && (row.getReleased() > getShippedQuantity(row))) {
			boolean bDidWarn = false;
			boolean bIsValidShip = false;
			if(row.getShipments() != null) {
				for(CHSC_SHIPMENTLINE sl : row.getShipments()) {
					// check the ship schedule date; if it's in the past, warn.
					if(sl.getDateType() == 1) {
						Date dateScheduled = sl.getScheduleDate();
						if(dateScheduled != null) {
							// Each past schedule line adds its own issue, so one row can get
							// several.
							if(now.after(dateScheduled)) {
								results.createLineIssue(row, "Unshipped Item", "Factory schedule to ship on " + Styles.getInstance().DFormat(dateScheduled), Results.ISSUE_CRITICAL);
								bDidWarn = true;
							} else {
								// if it's scheduled in the future, they're only unshipped against a future date. Can't get mad yet.
								bIsValidShip = true;
							}
						}
					}
					// if it's a real, full ship, item is done.
					if(sl.getDateType() == 2) {
						// Any type 2 line counts, whatever its quantity, and it suppresses both
						// estimate checks.
						bIsValidShip = true;
					}
				}
			}
			
			// The estimate checks run only when no schedule line warned. At most one of them
			// fires, and a null PAT date falls through to the agency date.
			if(!bIsValidShip) {
				if(!bDidWarn) {
					// next, go PAT.
					Date dateShip = OrderPrediction.getInstance(context).getEstimatedShipDate(context, row);
					if((dateShip != null) && dateShip.before(now)) {
						results.createLineIssue(row, "Unshipped Item", "PAT estimated to ship on " + Styles.getInstance().DFormat(dateShip), Results.ISSUE_CRITICAL);
						bDidWarn = true;
					}
				}
				
				if(!bDidWarn) {
					// still no problems? we have to take their word for
					// it that they're actually a partner and will keep
					// their word. Check the agency est ship date instead.
					if((row.getEstimatedDate() != null) && now.after(row.getEstimatedDate())) {
						results.createLineIssue(row, "Unshipped Item", "Agency estimated to ship on " + Styles.getInstance().DFormat(row.getEstimatedDate()), Results.ISSUE_CRITICAL);
					}
				}
			}
		}

	}
}
