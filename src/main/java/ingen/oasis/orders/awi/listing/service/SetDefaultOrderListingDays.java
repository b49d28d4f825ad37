/*
 * Saves the request's "days" value as the user's default listing day count in
 * "default_listing_days". This is the value read by GetDefaultOrderListingDays and by the fallback
 * in GetOrderListingSettings.
 */
package ingen.oasis.orders.awi.listing.service;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.pref.IArea;

public class SetDefaultOrderListingDays extends BaseAxiosApi {

	@Override
	public JObject process(final APIContext context, 
			final IMonitor mon,
			final JObject res, 
			final JObject req,
			MimeMessage mime ) throws Exception {
		JObject request = getRequest(req); 
		int nDays = request.getIntegerForKey("days");
		// Zero or negative counts are not stored, yet the response still reports "Success".
		if (nDays > 0) {
			IArea preferenceArea = context.getUserContext().getUserPreferences("default_listing_days");
			preferenceArea.set("OrdersListing", nDays);
		}
		res.set("Status", "Success");
		return res;
	}

}
