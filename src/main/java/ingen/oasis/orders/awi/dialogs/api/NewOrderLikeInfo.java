/*
 * Supplies what a new-order dialog needs to prefill from an existing order and to list CSR
 * choices. When the uri query parameter resolves to an order, its create territory, distributor
 * and manufacturer are each looked up and returned as a name and ID pair, with empty strings when
 * a lookup finds nothing. The order's CSR user ID is returned alongside them. The CSR option list
 * and HasData are returned whether or not an order was found, so HasOrderData is the only flag
 * that tells the client prefill is available.
 */
package ingen.oasis.orders.awi.dialogs.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.supervisor.dlg.business.CompanyWrapper;
import ingen.oasis.supervisor.dlg.business.CustomerWrapper;
import ingen.oasis.supervisor.dlg.business.ManufacturerWrapper;

import istad.chs.orders.CHSC_PO;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.supervisor.CHSC_TERRITORY;
import istad.chs.supervisor.CHSC_USERS;
import istad.sql.DBObject;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

public class NewOrderLikeInfo extends BaseAxiosApi {

    /**
     * Name of the query parameter read by getURI.
     */
    private String URI_KEY = "uri";

    public NewOrderLikeInfo() {
    }

    public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm)
            throws Exception {
        // Get the URI
        String strURI = getURI(ctx);

        if (!NString.blank(strURI)) {
            URIToObject uto = new URIToObject(strURI);
            DBObject dbo = uto.getFirstTransactionDBO(ctx.getUserContext());
            // A URI that resolves to nothing, or to something other than an order, is ignored, and
            // only the CSR options are returned.
            if (dbo != null && (dbo instanceof CHSC_PO)) {
                CHSC_PO order = (CHSC_PO) dbo;

                JObject jWorkgroup = new JObject();
                // The workgroup is taken from the order's create territory, which is the value
                // NewOrderCreate compares against the requested workgroup.
                CHSC_TERRITORY trty = CHSC_TERRITORY.getTerritory(ctx.getUserContext(), order.getCreateTerritoryID());
                if (trty != null) {
                    CompanyWrapper wrap = new CompanyWrapper(ctx.getUserContext(), trty);
                    jWorkgroup.set("CompanyName", wrap.getName());
                    jWorkgroup.set("WorkgroupID", trty.getTerritoryID());
                } else {
                    jWorkgroup.set("CompanyName", "");
                    jWorkgroup.set("WorkgroupID", "");
                }
                jResponse.set("SelectedWorkgroup", jWorkgroup);

                JObject jCustomer = new JObject();
                CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance()
                        .getDistributor(ctx.getUserContext(), order.getDistributorID());
                if (dist != null) {
                    CustomerWrapper wrap = new CustomerWrapper(ctx.getUserContext(), dist);
                    jCustomer.set("CompanyName", wrap.getName());
                    jCustomer.set("CustomerID", dist.getDistributorID());
                } else {
                    jCustomer.set("CompanyName", "");
                    jCustomer.set("CustomerID", "");
                }
                jResponse.set("SelectedCustomer", jCustomer);

                JObject jManufacturer = new JObject();
                CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance()
                        .getManufacturer(ctx.getUserContext(), order.getManufacturerID());
                if (mfg != null) {
                    // The manufacturer's display name is resolved with the order's create
                    // territory, unlike the customer and workgroup names.
                    ManufacturerWrapper wrap = new ManufacturerWrapper(ctx.getUserContext(), mfg,
                            order.getCreateTerritoryID());
                    jManufacturer.set("CompanyName", wrap.getName());
                    jManufacturer.set("ManufacturerID", mfg.getManufacturerID());
                } else {
                    jManufacturer.set("CompanyName", "");
                    jManufacturer.set("ManufacturerID", "");
                }
                jResponse.set("SelectedManufacturer", jManufacturer);

                jResponse.set("SelectedCSR", order.getCSRUserID());
                jResponse.set("HasOrderData", true);
            }
        }

        JArray jCSROptions = new JArray();
        CHSC_USERS[] csrs = CHSC_USERS.getCSRs(ctx.getUserContext());
        // A blank first option lets the dialog show no CSR selected. Each CSR follows with its
        // user ID as value and its full name as text.
        JObject jblank = new JObject();
        jblank.set("value", "");
        jblank.set("text", "");
        jCSROptions.add(jblank);
        for (CHSC_USERS csr : csrs) {
            JObject json = new JObject();
            json.set("value", csr.getUserID());
            json.set("text", csr.getFullName());
            jCSROptions.add(json);
        }
        jResponse.set("CSROptions", jCSROptions);

        jResponse.set("HasData", true);

        return jResponse;
    }

    /**
     * Reads the order URI from the request's query string rather than from the JSON body.
     */
    private String getURI(APIContext ctx) {
        return getQueryParam(ctx, URI_KEY);
    }
}
