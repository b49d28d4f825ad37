/*
 * Stores a new default number of listing days, taken from the request's "days" value, in the same
 * preference slot that GetDefaultInvoiceListingDays reads.
 */
package ingen.oasis.invoices.awi.listing.service;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.pref.IArea;

public class SetDefaultInvoiceListingDays extends BaseAxiosApi {

    @Override
    public JObject process(APIContext context, IMonitor mon,
            JObject res, JObject req, MimeMessage mime) throws Exception {
        req = getRequest(req);
        int nDays = req.getIntegerForKey("days");
        // Zero or negative values are ignored and the stored default is left as it was, yet the
        // response still reports success.
        if (nDays > 0) {
            IArea preferenceArea = context.getUserContext().getUserPreferences(
                    "default_listing_days");
            preferenceArea.set("InvoicesListing", nDays);
        }
        res.set("Status", "Success");
        return res;
    }

}
