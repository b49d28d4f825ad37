/*
 * Contract for invoice editor tab endpoints: get fills the response from the invoice, its customer
 * PO and its transaction set, and update applies the request; both return the response.
 */
package ingen.oasis.invoices.awi.vue.editor.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.invoices.TransactionSet;

import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICE;

import norian.json.JObject;
import norian.mime.MimeMessage;

public interface IInvoiceEditorAxiosApi {

    JObject get(APIContext ctx, JObject jResponse, JObject jRequest, CHSC_INVOICE inv, CHSC_PO customerPo, TransactionSet invTSet) throws Exception;

    JObject update(APIContext ctx, JObject jResponse, JObject jRequest, MimeMessage mime, CHSC_INVOICE inv, CHSC_PO customerPo, TransactionSet invTSet) throws Exception;

}
