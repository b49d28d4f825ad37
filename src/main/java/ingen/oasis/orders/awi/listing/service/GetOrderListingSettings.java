/*
 * Returns the saved orders-listing search model from "default_listing_settings". When none is
 * stored, it builds a default model whose day count comes from the older "default_listing_days"
 * preference.
 */
package ingen.oasis.orders.awi.listing.service;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.pref.IArea;
import norian.util.NString;

public class GetOrderListingSettings extends BaseAxiosApi {

	@Override
	public JObject process(final APIContext context, 
			final IMonitor mon,
			final JObject res, 
			final JObject req,
			MimeMessage mime ) throws Exception {
		
		IArea preferenceArea = context.getUserContext().getUserPreferences("default_listing_settings");
		final String strSearch = preferenceArea.get("OrdersListing", "");
		JObject jSearchModel = new JObject();
		
		// A blank stored string means no settings were saved. The default then matches every
		// status and type and shows only the user's own orders.
		if (NString.isBlank(strSearch)) {
			IArea oldPreferenceArea = context.getUserContext().getUserPreferences("default_listing_days");
			int nDays = oldPreferenceArea.get("OrdersListing", 30);
			jSearchModel.set("days", nDays);
			jSearchModel.set("poStatus", -10000); //all status
			jSearchModel.set("poType", 0); //all types
			jSearchModel.set("myOrdersOnly", true);
		} else {
			// The stored text is parsed as JSON. This model is returned in place of the passed-in
			// response object.
			jSearchModel = new JObject(strSearch);
		}
		return jSearchModel;
	}
}
