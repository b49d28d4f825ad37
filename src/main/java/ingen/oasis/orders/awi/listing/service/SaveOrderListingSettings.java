/*
 * Stores the request's "searchModel" object as JSON text in "default_listing_settings" under
 * "OrdersListing" and reports "Success". This is the same slot that GetOrderListingSettings reads.
 */
package ingen.oasis.orders.awi.listing.service;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.pref.IArea;

public class SaveOrderListingSettings extends BaseAxiosApi {

	@Override
	public JObject process(final APIContext context, 
			final IMonitor mon,
			final JObject res, 
			final JObject req,
			MimeMessage mime ) throws Exception {
		JObject request = getRequest(req); 
		JObject jSearchModel = request.getObjectForKey("searchModel");
		IArea preferenceArea = context.getUserContext().getUserPreferences("default_listing_settings");
		// Overwrites any earlier saved settings for this user.
		preferenceArea.set("OrdersListing", jSearchModel.getJSON());
		res.set("Status", "Success");
		return res;
	}

}
