/*
 * Shared helpers for invoice API handlers. getRequest unwraps an optional "data" envelope, and
 * getQueryParam returns a URL-decoded query value or null when blank, so subclasses only test for
 * null.
 */
package ingen.oasis.invoices.awi.editor.bom.api;

import ingen.oasis.interapp.api.APIContext;

import norian.json.JObject;
import norian.util.Internet;
import norian.util.NString;

/** Common class for invoice APIs that calls from client side to modify invoice.
 *
 */
public abstract class BaseInvoiceAxiosApi implements IInvoiceAxiosApi {

    public String URI_KEY = "uri";
    public String KEY_MESSAGE_HEADER = "MessageHeader";
    public String KEY_MESSAGE_BODY = "Message";

    /**
     * For example, {"data":{...}} yields the inner object, and a request without "data" is
     * returned unchanged.
     */
    protected JObject getRequest(JObject request) {
        if (request.getObjectForKey("data") != null) {
            return request.getObjectForKey("data");
        }
        return request;
    }

    protected String getQueryParam(APIContext ctx, String key) {
        String value = Internet.url_decode(ctx.getQueryStringParsed().getValue(key));
        if (NString.isBlank(value)) {
            return null;
        } else {
            return value;
        }
    }

}
