/*
 * Routes an API call to OrderInformation or CreateSubmittal according to the "api" query
 * parameter. It passes the same context, request and response through and returns whatever that
 * handler returns. A blank or unrecognized name throws an exception naming the problem, unlike the
 * two handlers, which catch their own errors.
 */
package ingen.oasis.orders.awi.editor.create.submittal.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

public class OrderNewSubmittalLikeAPIHandler extends BaseAxiosApi {

   private String API_KEY = "api";

	public OrderNewSubmittalLikeAPIHandler() {
	}

	public JObject process( APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm ) throws Exception {
		String strAPI = getAPI(ctx);
		if (! NString.blank(strAPI)) {
			switch(strAPI) {
				case "OrderInformation":
					OrderInformation info = new OrderInformation();
					jResponse = info.process(ctx, mon, jResponse, jRequest, mm);
					break;
				case "CreateSubmittal":
					CreateSubmittal create = new CreateSubmittal();
					jResponse = create.process(ctx, mon, jResponse, jRequest, mm);
					break;
				default:
					throw new Exception("No api available for " + strAPI);
			}
		} else {
			throw new Exception("Must provide api parameter");
		}
		return jResponse;
	}

    public String getAPI(APIContext ctx) {
        return getQueryParam(ctx, API_KEY);
    }

}
