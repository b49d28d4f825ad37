/*
 * Deletes the purchase orders named by URI in the request's "orders" array, once the user's delete
 * access is checked. Each URI resolves to its first transaction record, and blank URIs or records
 * that are not orders are skipped. Each remaining order is deleted in its own transaction, and
 * sell orders also lose the matching rows found by their database and PO IDs. A failure on one
 * order is added to "ErrorMessages" and does not stop the rest; "Complete" reports whether any
 * order resolved.
 */
package ingen.oasis.orders.awi.dialogs.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;

import istad.chs.UserContext;
import istad.chs.dba.DBObjectNavigator;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.sql.DBObject;

import java.util.ArrayList;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

public class DeleteSelectedOrders extends BaseAxiosApi
{
    public DeleteSelectedOrders(){
        super();
    }

    @Override
    public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {

        JObject jData = getRequest(jRequest);
        boolean bComplete = false;

        JArray jaErrors = new JArray();
        // Without access, no order is examined and Complete stays false, with one error entry
        // explaining why.
        if (!ctx.getUserContext().hasAccess(8192, 8)) {
            JObject jErrorMessage = new JObject();
            jErrorMessage.set("Error", "Failed to delete orders.");
            jErrorMessage.set("Message", "User does not have access to delete.");
            jaErrors.add(jErrorMessage);
        }
        else {
            // access good, can continue
            JArray jaOrders = jData.getArrayForKey("orders");

            ArrayList<CHSC_PO> alOrders = new ArrayList<CHSC_PO>();

            // A missing or empty array leaves Complete false and ErrorMessages empty.
            if (jaOrders != null && jaOrders.getSize() > 0) {
                for (int nOrder = 0; nOrder < jaOrders.getSize(); nOrder++) {

                    JObject jOrder = jaOrders.getObject(nOrder);
                    String strOrderURI = jOrder.getStringForKey("uri");

                    if (!NString.blank(strOrderURI)) {
                        URIToObject uto = new URIToObject(strOrderURI);

                        DBObject dbo = uto.getFirstTransactionDBO(ctx.getUserContext());

                        // URIs that point at other object types are silently dropped rather than
                        // reported.
                        if (dbo != null && dbo instanceof CHSC_PO) {
                            alOrders.add((CHSC_PO) dbo);
                        }
                    }
                }

                if (!alOrders.isEmpty()) {
                    /* still valid orders, can continue*/
                    for(CHSC_PO po : alOrders) {

                        // The try-with-resources gives each order its own transaction context, so
                        // an exception for one order is caught and recorded while the loop moves
                        // on.
                        try(UserContext contextT = ctx.getUserContext().startTransaction();) {
                            //remove CHSC_PO

                            DBObjectNavigator.okToDelete(contextT, po);

                            po.delete(contextT.getAnyConnection());

                            if(po.isSell())
                            {
                                CHSC_PO[] pos = CHSC_PO_Factory.getInstance().getMatchingRows(contextT, 2, po.getDBID(), po.getPOID());
                                for(int nIndex = 0; nIndex < pos.length; nIndex++)
                                    pos[nIndex].delete(contextT.getAnyConnection());
                            }

                        } catch (Exception ex){
                            JObject jErrorMessage = new JObject();
                            jErrorMessage.set("Error", "Could not delete PO: " + po.getPONumber());
                            jErrorMessage.set("Message", ex.getMessage());
                            jaErrors.add(jErrorMessage);
                        }
                    }

                    // Reached whenever at least one order resolved, so Complete is true even if
                    // deletes failed; two orders with one failure give Complete true and one
                    // ErrorMessages entry.
                    ctx.getUserContext().commit();
                    bComplete = true;
                }
            }
        }

        jResponse.set("Complete", bComplete);
        jResponse.set("ErrorMessages", jaErrors);

        return jResponse;
    }
}
