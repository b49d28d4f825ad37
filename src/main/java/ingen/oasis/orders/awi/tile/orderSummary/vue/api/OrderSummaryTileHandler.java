/*
 * Routes order summary tile requests by the "api" query parameter, passing the same arguments to a
 * newly created handler and returning its response. An unrecognised non-blank name matches no case
 * and the response comes back unchanged; a blank name adds an "Error" entry instead.
 */
package ingen.oasis.orders.awi.tile.orderSummary.vue.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

public class OrderSummaryTileHandler extends BaseAxiosApi {
	
	String API_KEY = "api";
	public JObject process(APIContext ctx, IMonitor mon, JObject response, JObject request, MimeMessage mm) throws Exception {
		
		String strAPI = getQueryParam(ctx, API_KEY);
		if (!NString.isBlank(strAPI)) {

			switch (strAPI) {
				case "GetTileData":
					GetTileData tileData = new GetTileData();
					response = tileData.process(ctx, mon, response, request, mm);
					break;
				case "CreateTile":
					CreateTile create = new CreateTile();
					response = create.process(ctx, mon, response, request, mm);
					break;
			}
			
		} else {
			response.set("Error", "Must provide a valid api key");
		}	
		return response;

	}

}
