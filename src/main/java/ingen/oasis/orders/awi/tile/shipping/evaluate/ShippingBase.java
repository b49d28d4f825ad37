package ingen.oasis.orders.awi.tile.shipping.evaluate;

import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_MANUFACTURERS;

import java.util.Calendar;
import java.util.Date;

import norian.util.DateUtil;

/**
 * Base class for shipping evaluations, filtering out
 * items not tracked for shipping
 *
 */
public abstract class ShippingBase extends EvaluateBOM{

	/**
	 * Static, so it is shared by all evaluations and computed from the DB time once per day.
	 */
	static Date dateMonitorOrdersAfter;
	static Date dateDateComputed = null;
	
	protected boolean isTrackedItem(ITransactionSetRow row) throws Exception {
		// Rows must be transmitted, from a shipping manufacturer, in territory, a part and partly
		// released.
		return row.isTransmitted() 
			   && !isNonShipping(row.getManufacturer()) && !isOutOfTerritory(row.getTransactionSet().getDistributor()) 
			   && row.isPart() 
			   && row.getReleased() > 0;
	}
	
	protected boolean isNonShipping(CHSC_MANUFACTURERS mfg){
		return mfg != null && mfg.isNonShipping();
	}
	
	/**
	 * The date monitor should start at for shipping orders
	 * Computed once per day and cached
	 */
	protected Date getMonitorOrdersAfterDate(UserContext context) throws Exception{
		initDates(context);
		return dateMonitorOrdersAfter;
	}
	
	void initDates(UserContext context) throws Exception{
		// The date is recomputed when the local day changes.
		Date now = new Date();
		if (dateMonitorOrdersAfter == null || !DateUtil.isSameDay(dateDateComputed, now)){
			Calendar cal = Calendar.getInstance();
			cal.setTime(context.getDBTime());
			// HOUR is the 12-hour field, so AM_PM must also be set to get midnight for afternoon
			// times.
			cal.set(Calendar.HOUR, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			cal.set(Calendar.AM_PM, Calendar.AM);

			// The SHIP_WINDOW preference defaults to 45 days. With the default, day 100 of the
			// year gives midnight of day 55.
			int nWindow = context.getGlobalPreferences(null).get("SHIP_WINDOW", 45);			
			cal.add(Calendar.DAY_OF_YEAR, -nWindow);
			dateMonitorOrdersAfter = cal.getTime();
			dateDateComputed = now;
		}
	}
	
	
	
	
}
