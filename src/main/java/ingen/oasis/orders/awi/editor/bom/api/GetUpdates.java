/*
 * Lets the client poll for changes by comparing its last known update number with the undo
 * buffer's current sequence. Only when the buffer is ahead is the full BOM data rebuilt through
 * GetOrdersBOM.
 */
package ingen.oasis.orders.awi.editor.bom.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.orders.TransactionSet;

import istad.chs.orders.CHSC_PO;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;

public class GetUpdates extends BaseOrderAxiosApi {

    private String URI_KEY = "uri";
    private String UPDATE_ID_KEY = "updateID";
    /**
     * Cached per instance by getUndoBuffer; OrdersBOM builds a new GetUpdates for each request, so
     * the buffer lives for that one call.
     */
    UndoBuffer ub;

    public GetUpdates() {
        super();
    }

    @Override
    public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm,
            boolean bReadOnly, boolean bShowCancelled, CHSC_PO selectedPO, TransactionSet poSet) throws Exception {

        try {

            String strURI = getURI(ctx);
            
            int nUpdateID = getUpdateID(ctx);
            return getOrderInformation(ctx, strURI, nUpdateID, bReadOnly, bShowCancelled, selectedPO, poSet);
            
        } catch (Exception ex) {
            
            Debug.getInstance().log("Error getting order........");
            Debug.getInstance().log(ex);
            
            // Any failure yields the caller's response with an error key instead of an exception.
            jResponse.set("error", "Error getting order........");
            
            return jResponse;
        }   
    }

    public JObject getOrderInformation(APIContext ctx, String strURI, int nUpdateID, boolean bReadOnly, boolean bShowCancelled, CHSC_PO selectedPO, TransactionSet tset) throws Exception {

        JObject jResponse = new JObject();

        boolean bHasChanges = false;
        int nCurrentUpdate = -1;

        nCurrentUpdate = getUndoBuffer(ctx, tset).getUpdateSequence();

        // Example: the client sends updateID 5 and the sequence is 7, so HasChanges is true and
        // ItemsData is filled; with 7 and 7, only HasChanges false is returned.
        bHasChanges = nCurrentUpdate > nUpdateID;

        if (bHasChanges) {

            GetOrdersBOM bom = new GetOrdersBOM();

            jResponse.set("ItemsData", bom.getOrderInformation(ctx, selectedPO, tset, bReadOnly, bShowCancelled));
        }

        jResponse.set("HasChanges", bHasChanges);

        return jResponse;
    }

    private String getURI(APIContext ctx) {
        return getQueryParam(ctx, URI_KEY);
    }

    private int getUpdateID(APIContext ctx) {
        String strID = getQueryParam(ctx, UPDATE_ID_KEY);
        try {
            return Integer.valueOf(strID);
        } catch (Exception ex) {
            // A missing or non-numeric updateID becomes -1, so any sequence of 0 or more reports
            // changes.
            return -1;
        }
    }

    public UndoBuffer getUndoBuffer(APIContext ctx, TransactionSet tset) throws Exception {

        if (ub == null) {
            ub = new UndoBuffer(ctx.getUserContext(), tset);
        }

        return ub;
    }

}
