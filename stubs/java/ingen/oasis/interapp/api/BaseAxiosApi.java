// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.api;

import norian.json.JObject;

/** Base of the web API handlers that the browser front end calls with a JSON body. */
public abstract class BaseAxiosApi implements IProcessAPI {
	/** The request's payload: its "data" object when it has one, else the request itself. */
	protected JObject getRequest(JObject request) {
		JObject data = request == null ? null : request.getObjectForKey("data");
		return data != null ? data : request;
	}

	/** A query parameter of the call, URL-decoded; null when absent or blank. */
	protected String getQueryParam(APIContext ctx, String strKey) {
		String s = ctx.getDecodedParameter(strKey);
		return s == null || s.isBlank() ? null : s;
	}
}
