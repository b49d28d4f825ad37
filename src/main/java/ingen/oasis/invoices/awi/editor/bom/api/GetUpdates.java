/*
 * Answers a client poll by comparing its updateID query value with the update sequence of an
 * UndoBuffer built for the transaction set. When the server sequence is ahead, it adds fresh BOM
 * items from GetInvoicesBOM to the response. Every response carries CurrentUpdate and HasChanges,
 * which the client uses as its next updateID. Any failure is logged and answered with an "error"
 * key on the passed response, including a missing or non-numeric updateID.
 */
package ingen.oasis.invoices.awi.editor.bom.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.orders.TransactionSet;

import istad.chs.payments.CHSC_INVOICE;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

public class GetUpdates extends BaseInvoiceAxiosApi {

    private String UPDATE_ID_KEY = "updateID";
    private String READ_ONLY_KEY = "readOnly";

    /**
     * Created on the first getUndoBuffer call and reused afterward, still bound to the tset given
     * that first time.
     */
    UndoBuffer ub;

    @Override
    public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm,
     TransactionSet poSet, ingen.oasis.invoices.TransactionSet tset, CHSC_INVOICE invoice) throws Exception {

        try {
            String strURI = this.getURI(ctx);
            boolean bReadOnly = this.getReadOnly(ctx);
            int nUpdateID = getUpdateID(ctx);
            return getInvoiceInformation(ctx, poSet, tset, invoice, strURI, nUpdateID, bReadOnly);
        } catch (Exception ex) {
            Debug.getInstance().log("Error getting invoice........");
            Debug.getInstance().log(ex);
            jResponse.set("error", "Error getting invoice........");
            return jResponse;
        }
    }

    /**
     * get invoice information branded as <code>GetInvoicesBOM</code>
     *
     * @param ctx
     * @param poSet
     * @param tset
     * @param invoice
     * @param strURI
     * @param nUpdateID
     * @param bReadOnly
     * @return
     * @throws Exception
     */
    public JObject getInvoiceInformation(APIContext ctx,
            TransactionSet poSet,
            ingen.oasis.invoices.TransactionSet tset,
            CHSC_INVOICE invoice,
            String strURI,
            int nUpdateID,
            boolean bReadOnly) throws Exception {


        JObject jResponse = new JObject();

        boolean bHasChanges = false;
        int nCurrentUpdate = -1;

        // If the invoice, poSet or tset is null, the response is CurrentUpdate -1 and HasChanges
        // false.
        if ((invoice == null) == false && (poSet == null) == false && (tset == null) == false) {
            nCurrentUpdate = getUndoBuffer(ctx, tset).getUpdateSequence();

            // if user's update id is less than invoice update sequence marks
            // has updates and loads most recent data
            bHasChanges = nCurrentUpdate > nUpdateID;

            // For example, a client at 5 with the server at 7 gets ItemsData. If the values are
            // equal, or the client is ahead, only the two status fields are sent.
            if (bHasChanges) {
                GetInvoicesBOM bom = new GetInvoicesBOM();
                jResponse.set("ItemsData", bom.getInvoiceInformation(ctx, poSet, tset, false));
            }
        }

        //Send back the current update id
        jResponse.set("CurrentUpdate", nCurrentUpdate);

        //Send HasChanges to set the new update id.
        jResponse.set("HasChanges", bHasChanges);

        return jResponse;
    }

    private String getURI(APIContext ctx) {
        return this.getQueryParam(ctx, URI_KEY);
    }

    private int getUpdateID(APIContext ctx) {
        String strID = this.getQueryParam(ctx, this.UPDATE_ID_KEY);
        // A blank parameter reaches here as null and Integer.valueOf throws NumberFormatException,
        // which process catches and reports as an error.
        return Integer.valueOf(strID);
    }

    private boolean getReadOnly(APIContext ctx) {
        return NString.convertStringToBoolean(this.getQueryParam(ctx, READ_ONLY_KEY));
    }

    public UndoBuffer getUndoBuffer(APIContext ctx, ingen.oasis.invoices.TransactionSet tset) throws Exception {

        if (ub == null) {
            ub = new UndoBuffer(ctx.getUserContext(), tset);
        }

        return ub;
    }
}
