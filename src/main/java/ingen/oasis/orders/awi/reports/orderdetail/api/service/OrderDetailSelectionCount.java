/*
 * Returns an estimate of how many orders the request's search criteria would match, as a readable
 * sentence under "Message".
 */
package ingen.oasis.orders.awi.reports.orderdetail.api.service;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.orders.awi.listing.AdvancedOrdersSearch;
import ingen.oasis.orders.awi.listing.ListingSearchModel;

import norian.json.JObject;
import norian.mime.MimeMessage;

public class OrderDetailSelectionCount extends BaseAxiosApi {

	@Override
	public JObject process(APIContext apiContext, IMonitor mon, JObject response, JObject request, MimeMessage mime)
			throws Exception {
		request = getRequest(request);
		ListingSearchModel  model = new ListingSearchModel(new JObject(request.getJSON()));
		AdvancedOrdersSearch advancedOrdersSearch = new AdvancedOrdersSearch();
		int nCount = advancedOrdersSearch.getCount(apiContext.getUserContext(), model);
		// A negative count from getCount is shown as "unknown"; zero and above are printed as is,
		// so a count of 42 gives "Approximate number of records: 42".
		if (nCount < 0) {
			response.set("Message", "Approximate number of records: unknown");
		} else {
			response.set("Message", "Approximate number of records: " + nCount);
		}
		return response;
	}

}
