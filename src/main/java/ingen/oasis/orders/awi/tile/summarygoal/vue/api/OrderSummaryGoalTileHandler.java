/*
 * Routes a tile editor request by its "api" query parameter. "GetTileData" and "CreateTile" each
 * hand the request to a new instance of their class, which returns the response. An unknown value
 * returns the response unchanged, and a blank value adds an "Error" entry.
 */
package ingen.oasis.orders.awi.tile.summarygoal.vue.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

public class OrderSummaryGoalTileHandler extends BaseAxiosApi
{
	String API_KEY = "api";
	
	public JObject process(APIContext ctx, IMonitor mon, JObject response, JObject request, MimeMessage mm) throws Exception
	{
		String strAPI = getQueryParam(ctx, API_KEY);
		
		if (!NString.isBlank(strAPI)) {
			switch (strAPI)
			{
				case "GetTileData":	
					GetTileData tileData = new GetTileData();
					response = tileData.process(ctx, mon, response, request, mm);
					break;
				case "CreateTile":
					CreateTile create = new CreateTile();
					response = create.process(ctx, mon, response, request, mm);
					break;
				// An unrecognised api value adds no error, so the caller gets back the response as
				// it came in.
				default:
					break;
			}
		} else {
			response.set("Error", "Must provide a valid api key");
		}
		
		return response;
	}

}
