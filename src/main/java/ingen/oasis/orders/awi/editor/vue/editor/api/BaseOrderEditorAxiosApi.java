/*
 * Gives order-editor API classes two shared request helpers. getData unwraps an optional "data"
 * envelope from the request body. getQueryParam reads a URL-decoded query parameter and turns a
 * blank value into null.
 */
package ingen.oasis.orders.awi.editor.vue.editor.api;

import ingen.oasis.interapp.api.APIContext;

import norian.json.JObject;
import norian.util.Internet;
import norian.util.NString;

public abstract class BaseOrderEditorAxiosApi implements IOrderEditorAxiosApi
{

    protected JObject getData(JObject request)
    {
        if(request.getObjectForKey("data") != null)
        {
            return request.getObjectForKey("data");
        }
        else
        {
            return request;
        }
    }

    protected String getQueryParam(APIContext ctx, String key)
    {
        String value = Internet.url_decode(ctx.getQueryStringParsed().getValue(key));

        if(NString.isBlank(value))
        {
            return null;
        }
        else
        {
            return value;
        }
    }

}
