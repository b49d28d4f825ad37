/*
 * Contract for invoice API handlers: process takes the request context, monitor, response and
 * request JSON, MIME message, both transaction sets and the invoice, and returns the response
 * JSON.
 */
package ingen.oasis.invoices.awi.editor.bom.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.orders.TransactionSet;

import istad.chs.payments.CHSC_INVOICE;

import norian.json.JObject;
import norian.mime.MimeMessage;

public interface IInvoiceAxiosApi {
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm,
			TransactionSet poSet, ingen.oasis.invoices.TransactionSet tset, CHSC_INVOICE invoice) throws Exception;
}
