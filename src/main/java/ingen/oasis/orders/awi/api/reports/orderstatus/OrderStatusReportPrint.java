/*
 * Turns a request's print options into one message per distributor. Order URIs are resolved to
 * CHSC_PO records, blank manufacturer IDs are dropped, and the orders are grouped into ToContact
 * builders keyed by distributor ID. Each builder's message is stored in the attachment cache under
 * the current user's ID and serialised into the response under "messages". "Complete" is true only
 * when that happens; it stays false if no order resolves or no manufacturer ID was sent.
 */
package ingen.oasis.orders.awi.api.reports.orderstatus;

import ingen.oasis.core.awi.nww.api.SendMessageAttachmentCache;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.messaging.Message;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.orders.feature.orderstatus.ToContact;

import istad.chs.orders.CHSC_PO;
import istad.chs.supervisor.CHSC_USERS;
import istad.sql.DBObject;

import java.util.ArrayList;
import java.util.HashMap;

import norian.email.IMessage;
import norian.email.json.model.EmailMessageJsonArray;
import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

public class OrderStatusReportPrint extends BaseAxiosApi {
    private final String MESSAGE_RESPONSE_KEY = "messages";

    public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
        boolean bComplete = false;

        ArrayList<CHSC_PO> alOrders = new ArrayList<>();
        ArrayList<String> alManufacturers = new ArrayList<>();

        JObject jData = getRequest(jRequest);
        // printOptions is read without a null check, so the request must carry it.
        JObject jPrintOptions = jData.getObjectForKey("printOptions");
        JArray jaOrders = jPrintOptions.getArrayForKey("orders");
        String strOption = jPrintOptions.getStringForKey("option");
        boolean bSuppressCancelled = jPrintOptions.getBooleanForKey("suppressCancelled");
        JArray jaManufacturers = jPrintOptions.getArrayForKey("manufacturers");

        if (jaOrders != null && jaOrders.getSize() > 0) {
            for (int nOrder = 0; nOrder < jaOrders.getSize(); nOrder++) {
                String strOrderURI = jaOrders.getString(nOrder);
                if (!NString.blank(strOrderURI)) {
                    URIToObject uto = new URIToObject(strOrderURI);
                    DBObject dbo = uto.getFirstTransactionDBO(ctx.getUserContext());
                    if (dbo != null && dbo instanceof CHSC_PO) {
                        alOrders.add((CHSC_PO)dbo);
                    }
                }
            }
        }

        if (jaManufacturers != null && jaManufacturers.getSize() > 0) {
            for (int nMFg = 0; nMFg < jaManufacturers.getSize(); nMFg++) {
                String strManufacturerID = jaManufacturers.getString(nMFg);
                if (!NString.blank(strManufacturerID)) {
                    alManufacturers.add(strManufacturerID);
                }
            }
        }

        // Both lists must be non-empty; with no manufacturer IDs, no message is built even for
        // valid orders.
        if (!alOrders.isEmpty() && !alManufacturers.isEmpty()) {
            HashMap<String, ToContact> hmContact = new HashMap<>();

            // The sort code stays -1 unless the option is exactly "TypeSort" (5) or "MFGSort" (6),
            // and it is passed to each ToContact unchanged.
            int nSort = -1;
            if (NString.equals(strOption, "TypeSort")) {
                nSort = 5;
            }
            if (NString.equals(strOption, "MFGSort")) {
                nSort = 6;
            }

            // Orders sharing a distributor ID reuse one builder, so three orders from two
            // distributors give two messages.
            for (CHSC_PO po : alOrders) {
                ToContact tc = hmContact.get(po.getDistributorID());
                if (tc == null) {
                    tc = new ToContact(ctx.getUserContext(), po.getDistributorID(), nSort, bSuppressCancelled);
                    // The manufacturer filter is set once, when the builder is created, and
                    // applies to every order added to it later.
                    tc.setManufacturers(alManufacturers);
                    hmContact.put(po.getDistributorID(), tc);
                }
                tc.add(po);
            }

            if (!hmContact.isEmpty()) {
                ArrayList<IMessage> alMessages = new ArrayList<>();
                // Message order follows HashMap key iteration, not the order of the request.
                for (String strContactKey : hmContact.keySet()) {
                    Message msg = (Message) hmContact.get(strContactKey).getMessage();
                    alMessages.add(msg);
                }
                CHSC_USERS currentUser = ctx.getUserContext().getUser();
                // The user record is given the request's context before its ID is read as the
                // cache key.
                currentUser.setContext(ctx.getUserContext());
                SendMessageAttachmentCache.getInstance().setAttachments(currentUser.getUserID(), alMessages);

                EmailMessageJsonArray messageJsonArray = new EmailMessageJsonArray();
                messageJsonArray.setJson(alMessages, false);
                jResponse.set(MESSAGE_RESPONSE_KEY, messageJsonArray.getJson());
                bComplete = true;
            }
        }

        jResponse.set("Complete", bComplete);

        return jResponse;
    }
}
