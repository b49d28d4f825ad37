/*
 * Handles a workgroup change request for an invoice. process passes straight to setWorkgroup,
 * which resolves the "uri" query parameter to its first transaction record and reads the selected
 * workgroup from the request only when that record is an invoice. The response starts empty and is
 * returned as is on every path.
 */
package ingen.oasis.invoices.awi.vue.editor.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;

import istad.chs.payments.CHSC_INVOICE;
import istad.sql.DBObject;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

public class ChangeWorkgroupData extends BaseAxiosApi {

    private final String URI_KEY = "uri";

    @Override
    public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
        return setWorkgroup(ctx, jRequest);
    }

    public JObject setWorkgroup(APIContext ctx, JObject jRequest) throws Exception {
        String strURI = getQueryParam(ctx, URI_KEY);
        JObject jResponse = new JObject();
        // A blank or missing URI skips all lookups and yields the empty response.
        if (!NString.isBlank(strURI)) {
            URIToObject uto = new URIToObject(strURI);
            DBObject dbo = uto.getFirstTransactionDBO(ctx.getUserContext());
            if(dbo != null && (dbo instanceof CHSC_INVOICE)) {
                JObject jData = getRequest(jRequest);
                jData.getObjectForKey("selectedWorkgroup").getStringForKey("WorkgroupID");

                System.out.println(jRequest.toString());
                System.out.println(jResponse.toString());
            }
        }
        return jResponse;
    }
}
