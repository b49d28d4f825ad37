/*
 * Routes invoice dialog requests by the "api" query parameter to the matching handler and returns
 * that handler's response. A blank value returns the response unchanged, and an unknown name
 * throws.
 */
package ingen.oasis.invoices.awi.dialogs.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

public class InvoicesDialogApis extends BaseAxiosApi
{
    private final String API_KEY = "api";
    // Kept for the session: Save uses the quotes that Load found.
    private AddToSpecProjectData addToSpecProject;

    @Override
    public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception
    {
        String strAPI = getAPI(ctx);

        if ( NString.isBlank(strAPI) == false )
        {
            switch ( strAPI )
            {
                case "LoadAgencySplitsData":
                {
                    // The agency-split handlers are created fresh for each call and keep no state
                    // between requests.
                    LoadAgencySplitsData load = new LoadAgencySplitsData();
                    jResponse = load.process(ctx, mon, jResponse, jRequest, mm);
                    break;
                }

                case "SaveAgencySplitsData":
                {
                    SaveAgencySplitsData save = new SaveAgencySplitsData();
                    jResponse = save.process(ctx, mon, jResponse, jRequest, mm);
                    break;
                }

                case "LoadAddToSpecProjectData":
                {
                    // Created once and reused, so both Load and Save come through this one key,
                    // with AddToSpecProjectData's own "method" parameter choosing the step. The
                    // transaction set it loads on the first Save is also reused for later ones.
                    if (addToSpecProject == null)
                        addToSpecProject = new AddToSpecProjectData();
                    jResponse = addToSpecProject.process(ctx, mon, jResponse, jRequest, mm);
                    break;
                }

                default:
                    // An unrecognised api name becomes an exception for the caller.
                    throw new Exception("No API available for " + strAPI);
            }
        }
        return jResponse;
    }

    private String getAPI(APIContext ctx)
    {
        return getQueryParam(ctx, API_KEY);
    }
}
