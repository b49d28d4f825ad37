/*
 * Replaces the user's saved orders-listing columns with the request's "columns" array. Each
 * element is wrapped as a TableColumnJson and passed to ListingColumnPreferences in the same
 * order. An empty object is returned.
 */
package ingen.oasis.orders.awi.listing.service;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.table.TableColumnJson;
import ingen.oasis.orders.awi.listing.ListingColumnPreferences;

import java.util.ArrayList;
import java.util.List;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;

public class SaveOrdersListingColumns extends BaseAxiosApi {

	private static final String COLUMNS_KEY = "columns";

	@Override
	public JObject process(final APIContext context, final IMonitor mon, final JObject res, final JObject req,
			MimeMessage mime) throws Exception {

		JObject request = getRequest(req);
		JArray jsonArr = request.getArrayForKey(COLUMNS_KEY);
		List<TableColumnJson> newColumns = new ArrayList<>();
		
		// Every element is cast to JObject, so the array must hold only objects. An empty array
		// passes an empty list.
		for(int idx = 0; idx < jsonArr.getSize(); idx++)
		{
			TableColumnJson newColumn = new TableColumnJson((JObject) jsonArr.get(idx));
			newColumns.add(newColumn);
		}
		new ListingColumnPreferences().setPreferences(context.getUserContext(), newColumns );
		return new JObject();
	}
}
