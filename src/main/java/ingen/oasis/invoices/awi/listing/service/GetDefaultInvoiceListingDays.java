/*
 * Reads the user's default number of listing days from the "default_listing_days" preference area
 * and returns it in the response under "days".
 */
package ingen.oasis.invoices.awi.listing.service;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.pref.IArea;

public class GetDefaultInvoiceListingDays extends BaseAxiosApi {

    @Override
    public JObject process(APIContext context, IMonitor mon,
            JObject res, JObject req, MimeMessage mime) throws Exception {
        IArea preferenceArea = context.getUserContext().getUserPreferences(
                "default_listing_days");
        // Falls back to 30 when no value is stored under "InvoicesListing".
        int nDays = preferenceArea.get("InvoicesListing", 30);
        res.set("days", nDays);
        return res;
    }

}
