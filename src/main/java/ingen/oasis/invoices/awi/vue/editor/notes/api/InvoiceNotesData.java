/*
 * Placeholder endpoint for invoice notes: both get and update throw UnsupportedOperationException
 * on every call, so requests routed here never produce a response.
 */
package ingen.oasis.invoices.awi.vue.editor.notes.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.awi.vue.editor.api.BaseInvoiceEditorAxiosApi;

import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICE;

import norian.json.JObject;
import norian.mime.MimeMessage;

public class InvoiceNotesData extends BaseInvoiceEditorAxiosApi{
    @Override
    public JObject get(APIContext context, JObject jResponse, JObject jRequest, CHSC_INVOICE inv, CHSC_PO customerPo, TransactionSet invTSet) throws Exception {
        // Thrown unconditionally, before any argument is read.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public JObject update(APIContext context, JObject jResponse, JObject jRequest, MimeMessage mime, CHSC_INVOICE inv, CHSC_PO customerPo, TransactionSet invTSet) throws Exception {
        // Same as get; nothing is saved or committed.
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
