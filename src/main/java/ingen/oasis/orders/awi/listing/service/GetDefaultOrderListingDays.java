/*
 * Reads the user's default number of days for the orders listing from the "default_listing_days"
 * preference area and returns it under "days" in the response object.
 */
package ingen.oasis.orders.awi.listing.service;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.pref.IArea;

public class GetDefaultOrderListingDays extends BaseAxiosApi {
	
	@Override
	public JObject process(final APIContext context, 
			final IMonitor mon,
			final JObject res, 
			final JObject req,
			MimeMessage mime ) throws Exception {
		
		IArea preferenceArea = context.getUserContext().getUserPreferences("default_listing_days");
		// Falls back to 30 days when no "OrdersListing" value has been stored.
		int nDays = preferenceArea.get("OrdersListing", 30);
		res.set("days", nDays);
		
		return res;
	}

}
