/*
 * Routes an order-detail report request to one of four handlers, chosen by the "api" query
 * parameter, and returns the JSON response that handler builds. A fresh handler object is created
 * for every call, so no state carries over between requests. A blank or unrecognised "api" value
 * leaves the response exactly as passed in. Any exception is logged and written into the response
 * instead of being thrown to the caller.
 */
package ingen.oasis.orders.awi.reports.orderdetail.api.service;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

public class OrderDetailAPIHandler extends BaseAxiosApi {

	/**
	 * Name of the query parameter whose value selects the handler.
	 */
	private String API_KEY = "api";
	
	@Override
	public JObject process(APIContext context, IMonitor mon, JObject response, JObject request, MimeMessage mime) throws Exception {
		try {
			String strAPI = getAPI(context);
			if (NString.isBlank(strAPI)) {
			} else {
				// The match is exact and case-sensitive, so "orderdetailprint" falls through to
				// default.
				switch (strAPI) {
				case "OrderDetailPrint":
					OrderDetailPrint orderDetailPrint = new OrderDetailPrint();
					response = orderDetailPrint.process(context, mon, response, request, mime);
					break;
				case "OrderDetailInitialSelectionParameters":
					OrderDetailInitialSelectionParameters initialParameters = new OrderDetailInitialSelectionParameters();
					response = initialParameters.process(context, mon, response, request, mime);
					break;
				case "OrderDetailSelectionParameters":
					OrderDetailSelectionParameters orderDetailSelectionParameters = new OrderDetailSelectionParameters();
					response = orderDetailSelectionParameters.process(context, mon, response, request, mime);
					break;
				case "OrderDetailCountEstimate":
					OrderDetailSelectionCount orderDetailSelectionCount = new OrderDetailSelectionCount();
					response = orderDetailSelectionCount.process(context, mon, response, request, mime);
					break;
				default:
					break;
				}
			}
		} catch (Exception ex) {
			// If a handler throws, its return value was never assigned, so the error keys land on
			// the response object that came in.
			Debug.getInstance().log(ex);
			response.set("Error", "Error getting configuration data: " + ex.toString());
			response.set("ErrorMessage", Debug.getInstance().getStackTrace(ex));
		}
		return response;
	}

	/**
	 * Reads the "api" query parameter through the base class's getQueryParam.
	 */
	private String getAPI(APIContext apiContext) {
		return getQueryParam(apiContext, API_KEY);
	}
	

}
