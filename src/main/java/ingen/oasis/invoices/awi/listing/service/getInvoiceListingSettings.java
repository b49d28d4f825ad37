/*
 * Returns the user's saved invoice listing search model, as written by SaveInvoiceListingSettings.
 * When nothing is stored, a default model is built instead. Its day count comes from the separate
 * days preference used by GetDefaultInvoiceListingDays and SetDefaultInvoiceListingDays.
 */
package ingen.oasis.invoices.awi.listing.service;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.pref.IArea;
import norian.util.NString;

public class getInvoiceListingSettings extends BaseAxiosApi {

	@Override
	public JObject process(APIContext context, IMonitor mon,
			JObject res, JObject req, MimeMessage mime) throws Exception {
		IArea preferenceArea = context.getUserContext().getUserPreferences(
				"default_listing_settings");
		String strSearch = preferenceArea.get("InvoiceListing", "");
		
                JObject jSearchModel = new JObject();
                if(NString.isBlank(strSearch)) {
                    // no saved settings yet, build defaults from the older days preference
                    IArea oldPreferenceArea = context.getUserContext().getUserPreferences(
				"default_listing_days");
                    // Uses the same key and fallback of 30 as GetDefaultInvoiceListingDays, so
                    // both report the same day count.
                    int nDays = oldPreferenceArea.get("InvoicesListing", 30);
                    jSearchModel.set("days", nDays);
                    jSearchModel.set("PONumber", -10000);
                    // With "nDays", InvoicesListingService builds its summary label from the days
                    // value set above, for example "30 Days".
                    jSearchModel.set("filterKey", "nDays");
                    jSearchModel.set("poType", 0);
                    jSearchModel.set("myInvoicesOnly", true);
                }else {
                    jSearchModel = new JObject(strSearch);
                }
		
		// The model itself is returned, not the response passed in.
		return jSearchModel;
	}

}
