/*
 * Saves the invoice listing columns sent in the request as the user's column preferences. Each
 * element of the request's "columns" array is wrapped in a TableColumnJson, and the list is handed
 * to ListingColumnPreferences, the same store that InvoicesListingUserColumns reads.
 */
package ingen.oasis.invoices.awi.listing.service;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.table.TableColumnJson;
import ingen.oasis.invoices.awi.listing.ListingColumnPreferences;

import java.util.ArrayList;
import java.util.List;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;

public class SaveInvoicesListingColumns  extends BaseAxiosApi {
    
    private static final String COLUMNS_KEY = "columns";

    @Override
    public JObject process(APIContext context, IMonitor mon,
            JObject res, JObject req, MimeMessage mime) throws Exception {
        req = getRequest(req);
        JArray jsonArr = req.getArrayForKey(COLUMNS_KEY);
        List<TableColumnJson> newColumns = new ArrayList<>();
        
        for(int idx= 0; idx < jsonArr.getSize(); idx++) {
            // Each element must be a JSON object; anything else fails the cast with a
            // ClassCastException.
            TableColumnJson newColumn = new TableColumnJson((JObject) jsonArr.get(idx));
            newColumns.add(newColumn);
        }
        
        new ListingColumnPreferences().setPreferences(context.getUserContext(), newColumns);
        
        // An empty object is returned, not the response passed in.
        return new JObject();
    }
}
