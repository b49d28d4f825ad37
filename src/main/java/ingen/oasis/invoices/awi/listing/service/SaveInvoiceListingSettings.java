/*
 * Saves the request's "searchModel" object as JSON text under "InvoiceListing" in the user's
 * "default_listing_settings" preferences, where getInvoiceListingSettings reads it back.
 */
package ingen.oasis.invoices.awi.listing.service;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.pref.IArea;

public class SaveInvoiceListingSettings extends BaseAxiosApi {

	@Override
	public JObject process(APIContext context, IMonitor mon,
			JObject res, JObject req, MimeMessage mime) throws Exception {
		req = getRequest(req);
		JObject jSearchModel = req.getObjectForKey("searchModel");
		IArea preferenceArea = context.getUserContext().getUserPreferences(
				"default_listing_settings");
		preferenceArea.set("InvoiceListing",
				jSearchModel.getJSON());

		// Success is reported once the preference set call returns without throwing.
		res.set("Status", "Success");
		return res;
	}

}
