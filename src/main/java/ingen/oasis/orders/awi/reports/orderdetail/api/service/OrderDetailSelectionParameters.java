/*
 * Returns a readable form of the request's search criteria, built by
 * AdvancedOrdersSearch.getVisualParameters, under "Message" so the client can show what was
 * selected.
 */
package ingen.oasis.orders.awi.reports.orderdetail.api.service;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.orders.awi.listing.AdvancedOrdersSearch;
import ingen.oasis.orders.awi.listing.ListingSearchModel;

import norian.json.JObject;
import norian.mime.MimeMessage;

public class OrderDetailSelectionParameters extends BaseAxiosApi {

	@Override
	public JObject process(APIContext apiContext, IMonitor mon, JObject response, JObject request, MimeMessage mime)
			throws Exception {
		request = getRequest(request);
		// Built from a JSON copy, so the request object itself is not changed.
		ListingSearchModel  model = new ListingSearchModel(new JObject(request.getJSON()));
		AdvancedOrdersSearch advancedOrdersSearch = new AdvancedOrdersSearch();
		response.set("Message", advancedOrdersSearch.getVisualParameters(apiContext.getUserContext(), model));
		return response;
	}

}
