package ingen.oasis.orders.awi.tile.monitor.evaluate;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.tile.monitor.orders.OrderData;

import istad.chs.UserContext;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_MANUFACTURERS;

import java.util.Calendar;
import java.util.Date;

import norian.util.DateUtil;

/**
 * Base for the shipping checks: shared row filters, shipment quantity sums by date type, and date
 * cutoffs taken from global preferences.
 */
public abstract class ShippingBase extends EvaluateBOM {
	/**
	 * Static, so both cutoffs are computed once per day and shared by every instance and subclass;
	 * initDates always sets them together.
	 */
	static Date dateUnscheduledBefore = null;
	static Date dateOldShipmentDateAfter = null;
	static Date dateDatesComputed = null;

	/**
	 * A row is tracked only if it is transmitted, its release date is in the window, it is a part
	 * and released is above 0. A null manufacturer or distributor does not exclude it.
	 */
	protected boolean isTrackedItem(ITransactionSetRow row) throws Exception {
		return row.isTransmitted() && isTrackedReleaseDate(row) &&
			!isNonShipping(row.getManufacturer()) &&
			!isOutOfTerritory(row.getTransactionSet().getDistributor()) &&
			row.isPart() && (row.getReleased() > 0);
	}

	protected boolean isTrackedReleaseDate(ITransactionSetRow row) throws Exception {
		// no released date, return; assume good.
		if(row.getCustomerPOLine().getReleasedDate() == null)
			return true;
		return row.getCustomerPOLine().getReleasedDate().after(getOldShipmentWindowStartDate(context));
	}
	
	/**
	 * Sums lines of date type 1 or 2. Null shipments give 0.
	 */
	protected int getDatedQuantity(ITransactionSetRow row) {
		int nCount = 0;
		if(row.getShipments() != null) {
			for(CHSC_SHIPMENTLINE l : row.getShipments()) {
				// date type of 1 (ship schedule) or 2 (shipped) counts.
				if((l.getDateType() == 1) || (l.getDateType() == 2)) {
					nCount += l.getQuantityShipped();
				}
			}
		}
		return nCount;
	}
	
	protected int getScheduledQuantity(ITransactionSetRow row) {
		int nCount = 0;
		if(row.getShipments() != null) {
			for(CHSC_SHIPMENTLINE l : row.getShipments()) {
				// date type of 1 (ship schedule) counts.
				if(l.getDateType() == 1) {
					nCount += l.getQuantityShipped();
				}
			}
		}
		return nCount;
	}
	
	protected int getShippedQuantity(ITransactionSetRow row) {
		int nCount = 0;
		if(row.getShipments() != null) {
			for(CHSC_SHIPMENTLINE l : row.getShipments()) {
				// date type of 2 (shipped) counts.
				if(l.getDateType() == 2) {
					nCount += l.getQuantityShipped();
				}
			}
		}
		return nCount;
	}
	
	protected boolean isNonShipping(CHSC_MANUFACTURERS mfg) {
		return (mfg != null) && mfg.isNonShipping();
	}
	
	protected boolean isOutOfTerritory(CHSC_DISTRIBUTORS dist) {
		return (dist != null) && dist.isOutOfTerritory();
	}

	// Creates or returns a Date which is the date after which we should look at
	// the released date field of the PO. If the releaseDate is before this date,
	// it's too old and we should ignore it.
	protected Date getOldShipmentWindowStartDate(UserContext context) throws Exception {
		initDates(context);
		return dateOldShipmentDateAfter;
	}
	
	// Uses global preference; no parms override.
	protected Date getUnscheduledBefore(UserContext context) throws Exception {
		initDates(context);
		return dateUnscheduledBefore;
	}
	
	void initDates(UserContext context) throws Exception {
		// Only this date field is tested, because both fields are assigned in the same block.
		// The cutoffs are recomputed when the local day changes.
		Date now = new Date();
		if(dateUnscheduledBefore == null || !DateUtil.isSameDay(dateDatesComputed, now)) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(context.getDBTime());
			cal.set(Calendar.HOUR, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			cal.set(Calendar.AM_PM, 0);
			// With the default of 5 and a DB date of day 50, this gives midnight of day 46.
			cal.add(Calendar.DAY_OF_YEAR, 1 - context.getGlobalPreferences(null).get("CHSC_PO.UNSCHEDULED_AFTER", 5));
			dateUnscheduledBefore = cal.getTime();
			
			Calendar calEnd = Calendar.getInstance();
			// The window is counted back from the unscheduled cutoff, not from now. With the
			// default of 45 and a cutoff of day 46, the window starts on day 1.
			calEnd.setTime(cal.getTime());
			calEnd.add(Calendar.DAY_OF_YEAR, -context.getGlobalPreferences(null).get("SHIP_WINDOW", 45));
			dateOldShipmentDateAfter = calEnd.getTime();
			dateDatesComputed = now;
		}
	}
	
	
	
	
	
	// override from base; each split is evaluated if the row has any, else the row itself.
	@Override
	final protected void evaluateRow(OrderData qd, ITransactionSetRow row) throws Exception {
		// When a row has splits, only the splits are evaluated and the parent row is skipped.
		if(row.getSplits() != null && !row.getSplits().isEmpty()) {
			for(ITransactionSetRow split: row.getSplits())
				evaluateShippingRow(qd, split);
		} else {
			evaluateShippingRow(qd, row);
		}
	}

	protected abstract void evaluateShippingRow(OrderData qd, ITransactionSetRow row) throws Exception;
}
