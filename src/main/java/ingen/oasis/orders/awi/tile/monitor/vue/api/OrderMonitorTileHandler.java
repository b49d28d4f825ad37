/*
 * Routes order monitor tile requests by the api query parameter to GetTileData or CreateTile,
 * passing the same context, request and response through.
 */
package ingen.oasis.orders.awi.tile.monitor.vue.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

public class OrderMonitorTileHandler extends BaseAxiosApi {
    String API_KEY = "api";

    @Override
    public JObject process(APIContext ctx, IMonitor mon, JObject response, JObject request, MimeMessage mm) throws Exception {
        String strAPI = this.getQueryParam(ctx, this.API_KEY);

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

                // An unrecognised api name returns the response unchanged, with no error set.
                default:
                    break;
            }
        } else {
            // Set only when the api parameter is blank or missing.
            response.set("Error", "Must provide a valid api key");
        }

        return response;
    }

}
