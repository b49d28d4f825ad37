/*
 * Returns the orders listing's last stored search model, read through ListingPreviousSearch, under
 * "searchModel".
 */
package ingen.oasis.orders.awi.listing.service;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;

import norian.json.JObject;
import norian.mime.MimeMessage;

public class OrdersListingPreviousSearch extends BaseAxiosApi {

	@Override
	public JObject process(APIContext context, IMonitor mon, JObject res, JObject req, MimeMessage mime)
			throws Exception {

		JObject jReturn = new JObject();
		
		JObject jSearchModel = new ListingPreviousSearch().getPreviousSearch(context.getUserContext());
		
		// A null or key-less model leaves "searchModel" absent, so an empty object is returned.
		// The passed-in response object is not used.
		if ((jSearchModel != null) && (!jSearchModel.getKeys().isEmpty())) {
			jReturn.set("searchModel", jSearchModel);
		}

		return jReturn;
	}

}
