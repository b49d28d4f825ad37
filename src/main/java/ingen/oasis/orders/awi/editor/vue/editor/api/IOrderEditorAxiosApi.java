/*
 * Contract every order-editor section handler meets: get fills the response for a purchase order
 * and its transaction set, and update applies a request, with its MIME message, to them.
 */
package ingen.oasis.orders.awi.editor.vue.editor.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.orders.TransactionSet;

import istad.chs.orders.CHSC_PO;

import norian.json.JObject;
import norian.mime.MimeMessage;

public interface IOrderEditorAxiosApi
{
    JObject get(APIContext ctx, JObject response, JObject request, CHSC_PO po, TransactionSet poSet) throws Exception;

    JObject update(APIContext ctx, JObject response, JObject request, MimeMessage mm, CHSC_PO po, TransactionSet poSet) throws Exception;

}
