/*
 * Builds the manufacturer choices for the report from the orders named in a request. Each order
 * URI is resolved to its first transaction record and kept only if it is a CHSC_PO. The
 * manufacturer IDs on the part lines of those orders are collected without repeats. The IDs are
 * then emitted in the order given by getAndSortKeys, each paired with a name from the
 * manufacturers factory and marked selected. A missing or empty "orders" array yields an empty
 * "Manufacturers" list rather than an error.
 */
package ingen.oasis.orders.awi.api.reports.orderstatus;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.sql.DBObject;

import java.util.ArrayList;
import java.util.HashSet;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

/**
 * Fills the selected list in the frontend with all the *unique* Manufacturers IDs
 * on all the orders in the report on page-load.
 */
public class GetManufacturers extends BaseAxiosApi {
    public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
        JArray jaManufacturers = new JArray();

        // The set drops repeats across lines and orders: for example, lines with IDs A, B, A
        // spread over two orders give {A, B}.
        HashSet<String> hsManufacturers = new HashSet<>();
        ArrayList<CHSC_PO> alOrders = new ArrayList<>();

        JObject jData = getRequest(jRequest);
        JArray jaOrders = jData.getArrayForKey("orders");
        if (jaOrders != null && jaOrders.getSize() > 0) {
            for (int nOrder = 0; nOrder < jaOrders.getSize(); nOrder++) {
                String strOrderURI = jaOrders.getString(nOrder);
                // Blank URIs are skipped.
                if (!NString.blank(strOrderURI)) {
                    URIToObject uto = new URIToObject(strOrderURI);
                    DBObject dbo = uto.getFirstTransactionDBO(ctx.getUserContext());
                    // A URI that resolves to nothing, or to a record that is not a CHSC_PO, is
                    // dropped without notice.
                    if (dbo != null && dbo instanceof CHSC_PO) {
                        alOrders.add((CHSC_PO)dbo);
                    }
                }
            }

            if (!alOrders.isEmpty()) {
                for (CHSC_PO order : alOrders) {
                    for (int nIndex = 0; nIndex < order.getRowCount(); nIndex++) {
                        CHSC_POLINE line = order.getLine(nIndex);
                        // Only part lines count; other line kinds, and lines with a blank
                        // manufacturer ID, contribute nothing.
                        if (line.isPart()) {
                            if (!NString.blank(line.getManufacturerID()) && !hsManufacturers.contains(line.getManufacturerID())) {
                                hsManufacturers.add(line.getManufacturerID());
                            }
                        }
                    }
                }
            }

            if (!hsManufacturers.isEmpty()) {
                // Keys come from getAndSortKeys rather than straight from the set, so output order
                // does not follow hash order.
                for (String strManufacturerID : norian.util.HashSet.getAndSortKeys(hsManufacturers)) {
                    JObject jManufacturer = new JObject();
                    jManufacturer.set("ID", strManufacturerID);
                    jManufacturer.set("Name", CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(ctx.getUserContext(), strManufacturerID));
                    jManufacturer.set("Selected", true);
                    jaManufacturers.add(jManufacturer);
                }
            }
        }

        // Set even when empty, so the client always finds the key.
        jResponse.set("Manufacturers", jaManufacturers);

        return jResponse;
    }
}
