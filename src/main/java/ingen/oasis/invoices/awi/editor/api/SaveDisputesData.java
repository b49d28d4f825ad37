/*
 * Updates the dispute state of an invoice from the editor's request and saves it. The base class
 * supplies the invoice and its transaction sets; getRequest gives the payload that holds the
 * reviewer, the two flags, fault, notes, amount and resolution date. A resolved request clears the
 * disputed flag and records the resolution, a disputed and unresolved one sets it, and the invoice
 * is then saved and committed.
 */
package ingen.oasis.invoices.awi.editor.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.invoices.awi.editor.bom.api.BaseInvoiceAxiosApi;
import ingen.oasis.orders.TransactionSet;

import istad.chs.payments.CHSC_INVOICE;

import java.math.BigDecimal;
import java.util.Date;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;

public class SaveDisputesData extends BaseInvoiceAxiosApi{

	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm,
			TransactionSet poTSet, ingen.oasis.invoices.TransactionSet invoiceTSet, CHSC_INVOICE invoice) throws Exception {
		try {
			// Every value below is read from the payload returned by getRequest, not from the raw
			// request.
			jRequest = getRequest(jRequest);
			String strReviewer = jRequest.getStringForKey("selectedReviewer");
			boolean bDisputed = jRequest.getBooleanForKey("bDisputed");
			boolean bResolved = jRequest.getBooleanForKey("bResolved");
			String strFault = jRequest.getStringForKey("selectedFault");
			String strDisputeNotes= jRequest.getStringForKey("disputedNotes");
			BigDecimal bdDisputeAmount = jRequest.getBigDecimalForKey("disputedAmount");
			String strResolutionNotes= jRequest.getStringForKey("resolutionNotes");
			Date resolutionDate = jRequest.getDateForKey("resolvedDate");

			// A dispute is only opened while it is not also resolved; with both flags false
			// neither branch runs, yet the invoice is still saved and committed.
			if(bDisputed && !bResolved){
				invoice.setDisputed(ctx.getUserContext(),"Y",strReviewer);
				invoice.setDisputedAmount(bdDisputeAmount);
				invoice.setDisputeDate(ctx.getUserContext().getDBTime());
				invoice.setDisputedNotes(strDisputeNotes);
			} else if(bResolved){
				invoice.setDisputed(ctx.getUserContext(),"N",strReviewer);
				invoice.setDisputedAmount(bdDisputeAmount);
				invoice.setDisputeDate(ctx.getUserContext().getDBTime());
				invoice.setDisputedNotes(strDisputeNotes);
				invoice.setResolutionNotes(ctx.getUserContext(), "Y",strResolutionNotes);
				// the fault is stored as its one-letter code, the first letter of its label
				invoice.setFault(strFault == null || strFault.isEmpty() ? strFault : strFault.substring(0, 1));
				invoice.setResolutionDate(resolutionDate);
			}

			// Save then commit; the commit is reached only if save does not throw.
			invoice.save(ctx.getConnection());
			ctx.getUserContext().commit();
			jResponse.set("bSuccess", true);
		}catch(Exception ex) {		
			Debug.getInstance().log("Error trying to save Invoice Dispute Data.");
			Debug.getInstance().log(ex);
			jResponse.set(KEY_MESSAGE_HEADER, "Error trying to save Invoice Dispute Data.");
			jResponse.set(KEY_MESSAGE_BODY, "There has been a server error while trying to save Invoice Dispute Data. If this continues to happen, please contact OASIS Support.");
		}

		return jResponse;
	}

}
