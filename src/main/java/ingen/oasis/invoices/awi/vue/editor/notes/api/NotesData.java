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

/**
 * Invoice notes tab: reads and writes the invoice's own notes.
 */
public class NotesData extends BaseInvoiceEditorAxiosApi {

    private APIContext apiContext;
    Styles styles = Styles.getInstance();

    @Override
    public JObject get(APIContext context, JObject jResponse, JObject jRequest, CHSC_INVOICE inv, CHSC_PO customerPo, TransactionSet invTSet) throws Exception {
        try {
            // A null inv throws here, and the catch fills the error header and body instead.
            jResponse.set("Notes", inv.getNotes());
            jResponse.set("hasData", true);

        } catch (Exception ex) {
            Debug.getInstance().log("Error trying to get Invoice Notes Data.");
            Debug.getInstance().log(ex);
            jResponse.set(KEY_MESSAGE_HEADER, "Error trying to get Invoice Notes Data.");
            jResponse.set(KEY_MESSAGE_BODY, "There has been a server error while trying to get the Invoice Notes Tab. If this continues to happen, please contact OASIS Support.");
        }
        return jResponse;
    }

    @Override
    public JObject update(APIContext context, JObject jResponse, JObject jRequest, MimeMessage mm, CHSC_INVOICE inv, CHSC_PO customerPo, TransactionSet invTSet) throws Exception {
        boolean bUpdated = false;

        try {
            apiContext = context;
            JObject jData = getData(jRequest);

            // All three objects are saved before one commit. A throw at any save skips the commit
            // and leaves Updated false. The set holds its own copy of the invoice, so the edited
            // invoice is saved after it.
            if (updateValues(context, jData, inv, customerPo, invTSet)) {
                invTSet.save();
                inv.save(context.getConnection());
                customerPo.save(context.getConnection());
                context.getUserContext().commit();
                bUpdated = true;
            }

        } catch (Exception ex) {
            Debug.getInstance().log("Error trying to save Invoice Notes Data.");
            Debug.getInstance().log(ex);
            jResponse.set(KEY_MESSAGE_HEADER, "Error trying to save Invoice Notes Data.");
            jResponse.set(KEY_MESSAGE_BODY, "There has been a server error while trying to save the Invoice Notes Tab. If this continues to happen, please contact OASIS Support.");
        }

        // Updated is set whether or not the save succeeded, so the client always receives the
        // flag.
        jResponse.set("Updated", bUpdated);
        return jResponse;
    }

    /**
     * Takes "notes" from the request, or from its "data" object when present, and always returns
     * true.
     */
    public boolean updateValues(APIContext context, JObject jData, CHSC_INVOICE inv, CHSC_PO customerPo, TransactionSet invTSet) throws Exception {
        boolean bUpdated = false;
        inv.setNotes(jData.getStringForKey("notes"));
        bUpdated = true;
        return bUpdated;
    }

}
