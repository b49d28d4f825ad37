/*
 * Reads and saves the internal notes held on the customer PO behind an invoice. get copies the
 * PO's notes into the response. update unwraps the request with getData and applies it through
 * updateValues, then saves the invoice, the transaction set and the PO and commits. Errors in
 * either path are logged and turned into a MessageHeader and Message pair, and update always
 * reports its outcome under "Updated".
 */
package ingen.oasis.invoices.awi.vue.editor.notes.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.awi.vue.editor.api.BaseInvoiceEditorAxiosApi;

import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICE;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.Styles;

public class InternalNotesData extends BaseInvoiceEditorAxiosApi {

    private APIContext apiContext;
    Styles styles = Styles.getInstance();

    @Override
    public JObject get(APIContext context, JObject jResponse, JObject jRequest, CHSC_INVOICE inv, CHSC_PO customerPo, TransactionSet invTSet) throws Exception {
        try {
            // A null customer PO throws here and is caught, which leaves "hasData" unset.
            jResponse.set("InternalNotes", customerPo.getInternalNotes());
            jResponse.set("hasData", true);

        } catch (Exception ex) {
            Debug.getInstance().log("Error trying to get Invoice Internal Notes Data.");
            Debug.getInstance().log(ex);
            jResponse.set(KEY_MESSAGE_HEADER, "Error trying to get Invoice Internal Notes Data.");
            jResponse.set(KEY_MESSAGE_BODY, "There has been a server error while trying to get the Invoice Internal Notes. If this continues to happen, please contact OASIS Support.");
        }
        return jResponse;
    }

    @Override
    public JObject update(APIContext context, JObject jResponse, JObject jRequest, MimeMessage mm, CHSC_INVOICE inv, CHSC_PO customerPo, TransactionSet invTSet) throws Exception {

        // Becomes true only when the whole save sequence completes without throwing.
        boolean bUpdated = false;

        try {
            apiContext = context;
            JObject jData = getData(jRequest);

            // The commit runs only after all three saves succeed; if any save throws, the commit
            // is skipped and "Updated" stays false.
            if (updateValues(context, jData, inv, customerPo, invTSet)) {
                inv.save(context.getConnection());
                invTSet.save();
                customerPo.save(context.getConnection());
                context.getUserContext().commit();
                bUpdated = true;
            }

        } catch (Exception ex) {
            Debug.getInstance().log("Error trying to save Invoice Internal Notes Data.");
            Debug.getInstance().log(ex);
            jResponse.set(KEY_MESSAGE_HEADER, "Error trying to save Invoice Internal Notes Data.");
            jResponse.set(KEY_MESSAGE_BODY, "There has been a server error while trying to save the Invoice Internal Notes. If this continues to happen, please contact OASIS Support.");
        }

        // Written on both success and failure, so the client can tell the two apart.
        jResponse.set("Updated", bUpdated);
        return jResponse;
    }

    /**
     * Copies the request's "notes" value onto the customer PO's internal notes and always reports true.
     */
    public boolean updateValues(APIContext context, JObject jData, CHSC_INVOICE inv, CHSC_PO customerPo, TransactionSet invTSet) throws Exception {
        boolean bUpdated = false;

        customerPo.setInternalNotes(jData.getStringForKey("notes"));

        bUpdated = true;
        return bUpdated;
    }
}
