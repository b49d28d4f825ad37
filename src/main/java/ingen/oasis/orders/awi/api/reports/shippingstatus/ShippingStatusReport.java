/*
 * Routes a shipping-status report request by the "api" query parameter. It reuses the order-status
 * GetManufacturers handler for the manufacturer list and sends print requests to
 * ShippingStatusReportPrint. The handler's returned object replaces jResponse.
 */
package ingen.oasis.orders.awi.api.reports.shippingstatus;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.orders.awi.api.reports.orderstatus.GetManufacturers;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

public class ShippingStatusReport extends BaseAxiosApi {
    private String API_KEY = "api";

    public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
        String strAPI = getAPI(ctx);
        if (!NString.blank(strAPI)) {
            // A blank or unknown name matches no case, leaving the response untouched.
            switch (strAPI) {
                case "GetManufacturers":
                    GetManufacturers mfgs = new GetManufacturers();
                    jResponse = mfgs.process(ctx, mon, jResponse, jRequest, mm);
                    break;
                case "ShippingStatusReportPrint":
                    ShippingStatusReportPrint print = new ShippingStatusReportPrint();
                    jResponse = print.process(ctx, mon, jResponse, jRequest, mm);
                    break;
            }
        }

        return jResponse;
    }

    private String getAPI(APIContext ctx) {
        String strAPI = getQueryParam(ctx, API_KEY);

        return strAPI;
    }
}
