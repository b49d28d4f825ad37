/*
 * Shared base for order searches, with a filter that keeps only open orders.
 */
package ingen.oasis.orders.awi.listing;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_STATUS;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseOrdersSearch implements IOrdersListingSearch {

	/**
	 * Return all orders whose status is known and not closed.
	 */
	CHSC_PO[] filterMyOrders( final UserContext context, final CHSC_PO[] dbos ) {
		// Statuses are looked up one order at a time on the context's connection, and order is
		// kept. An order whose code finds no status is dropped. The result array is sized to what
		// was kept, so it has no null slots.
		List<CHSC_PO> al = new ArrayList<>();
		
		for( CHSC_PO dbo: dbos ) {
			CHSC_PO_STATUS status = CHSC_PO_STATUS.getByCode(context.getAnyConnection(), dbo.getStatus());
			
			if (status != null && !status.isClosed()) 
				al.add( dbo );
		}
		
		CHSC_PO[] filteredDbos = new CHSC_PO[ al.size() ];
		al.toArray(filteredDbos);
		return filteredDbos;
	}
}
