/*
 * Sends a shipping-tile request to the GetTileData or CreateTile handler according to the "api"
 * query parameter, passing along the same context and response.
 */
package ingen.oasis.orders.awi.tile.shipping.vue.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

public class ShippingNotificationTileHandler extends BaseAxiosApi {
	String API_KEY = "api";
	
	@Override
  public JObject process(APIContext ctx, IMonitor mon, JObject response, JObject request, MimeMessage mm) throws Exception {
		
		String strAPI = getQueryParam(ctx, API_KEY);
		if (!NString.isBlank(strAPI)) {
			// An "api" value other than these two returns the response unchanged, with no Error
			// set.
			switch (strAPI) {
				case "GetTileData" : {
					GetTileData tileData = new GetTileData();
					response = tileData.process(ctx, mon, response, request, mm);
					break;
				}
				case "CreateTile" : {
					CreateTile create = new CreateTile();
					response = create.process(ctx, mon, response, request, mm);
					break;
				}
			}
		} else {
			// Only a blank or absent "api" parameter produces this error.
			response.set("Error", "Must provide a valid api key");
		}
		
		return response;
	}
}
