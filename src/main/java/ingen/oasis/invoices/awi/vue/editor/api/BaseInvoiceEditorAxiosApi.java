/*
 * Shared base for invoice editor endpoints, supplying response message keys and helpers that
 * unwrap request payloads and read decoded query parameters.
 */
package ingen.oasis.invoices.awi.vue.editor.api;

import ingen.oasis.interapp.api.APIContext;

import norian.json.JObject;
import norian.util.Internet;
import norian.util.NString;

public abstract class BaseInvoiceEditorAxiosApi implements IInvoiceEditorAxiosApi{

    public String URI_KEY = "uri";
    public String KEY_MESSAGE_HEADER = "MessageHeader";
    public String KEY_MESSAGE_BODY = "Message";

    /*
        Values may be wrapped in a "data" object; otherwise the request itself holds them
     */
    protected JObject getData(JObject request) {
        return request.getObjectForKey("data") != null ? request.getObjectForKey("data") : request;
    }

    /**
     * URL-decodes the named query parameter and turns a blank result into null, so callers need
     * only a null check.
     */
    protected String getQueryParam(APIContext ctx, String key) {
        String value = Internet.url_decode(ctx.getQueryStringParsed().getValue(key));
        if(NString.isBlank(value))
            return null;
        else
            return value;
    }
}
