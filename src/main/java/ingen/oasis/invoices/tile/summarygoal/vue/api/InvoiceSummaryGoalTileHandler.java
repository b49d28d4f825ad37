/*
 * Routes an invoice summary goal tile request by its "api" query parameter. "GetTileData" and
 * "CreateTile" are each handed the same context, monitor, request and response, and the result is
 * returned. An unrecognised name returns the response untouched, while a blank name adds an
 * "Error" entry.
 */
package ingen.oasis.invoices.tile.summarygoal.vue.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

public class InvoiceSummaryGoalTileHandler  extends BaseAxiosApi
{
    String API_KEY = "api";

    public InvoiceSummaryGoalTileHandler()
    {}

    @Override
    public JObject process(APIContext ctx, IMonitor mon, JObject response, JObject request, MimeMessage mm) throws Exception
    {
        String strAPI = this.getQueryParam(ctx, API_KEY);

        if (!NString.isBlank(strAPI))
        {
            // A name that matches neither case has no default branch, so no error is set.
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

            }
        }
        else
        {
            // Set only when the api parameter is missing or blank, not when its value is unknown.
            response.set("Error", "Must provide a valid api key");
        }

        return response;
    }
}
