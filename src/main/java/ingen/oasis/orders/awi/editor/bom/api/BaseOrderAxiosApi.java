/*
 * Base for order API handlers, with helpers that unwrap a request's "data" member when present and
 * read URL-decoded query parameters, returning blank values as null.
 */
package ingen.oasis.orders.awi.editor.bom.api;

import ingen.oasis.interapp.api.APIContext;

import norian.json.JObject;
import norian.util.Internet;
import norian.util.NString;

public abstract class BaseOrderAxiosApi implements IOrderAxiosApi {

	protected JObject getRequest(JObject request) {
		if (request.getObjectForKey("data") != null)
			return (JObject) request.getObjectForKey("data");
		else
			return request;
	}
	
	protected String getQueryParam(APIContext ctx, String key) {
		String value = Internet.url_decode(ctx.getQueryStringParsed().getValue(key));
		return NString.isBlank(value) ? null : value;
	}
	
}
