/*
 * Records payment of the current invoice. After an access check it saves the order and invoice
 * sets and commits. It then builds a payment for the invoice's manufacturer when the set is
 * commissioned, or for its customer when it is a resell set. It links the invoice with the amount
 * due and returns the payment's page URI. Missing access, manufacturer or customer returns
 * PaymentReceived false with a message header and text; sets of neither kind get no payment and no
 * PaymentReceived key.
 */
package ingen.oasis.invoices.awi.editor.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.invoices.awi.editor.bom.api.BaseInvoiceAxiosApi;
import ingen.oasis.orders.TransactionSet;

import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_PAYMENT;
import istad.chs.payments.CHSC_PAYMENTLINK;
import istad.chs.payments.UpdateClosure;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.math.BDMath;

import java.math.BigDecimal;

import norian.json.JObject;
import norian.mime.MimeMessage;

public class ReceivePaymentNow extends BaseInvoiceAxiosApi {
	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm, TransactionSet poTSet, ingen.oasis.invoices.TransactionSet invoiceTSet, CHSC_INVOICE invoice) throws Exception {

		JObject		joMessage = new JObject();
		// update access to invoices
		if (!ctx.getUserContext().hasAccess(1048576, 4)) {
			jResponse.set("PaymentReceived", false);
			joMessage.set("MessageHeader", "No Access!");
			joMessage.set("Message", "Not able to save changes to invoice. User does not have 'Update' access to 'Invoices'.");
			jResponse.set("Messages", joMessage);
			return jResponse;			
		} 
		// The edits are saved and committed before any payment is built, so they persist even when
		// a later lookup fails.
		poTSet.save();
		invoiceTSet.save();
		ctx.getUserContext().commit();
		
		if (invoiceTSet.isCommissioned())
		{
			CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(ctx.getUserContext(), invoice.getManufacturerID());
	
			if (mfg == null) {
				jResponse.set("PaymentReceived", false);
				joMessage.set("MessageHeader", "Manufacturer not found");
				joMessage.set("Message", "The manufacturer for code '" + invoice.getManufacturerID() + "' was not found in the database. Please re-add the manufacturer to the database.");
				jResponse.set("Messages", joMessage);
				return jResponse;
			}
			// Update closure needs this ...
			CHSC_PAYMENT pmt = new CHSC_PAYMENT(ctx.getUserContext(), mfg, true);
			
			UpdateClosure uc = new UpdateClosure(ctx.getUserContext(), mfg, pmt);
	
			// reuse the link if this invoice is already in the payment
			CHSC_PAYMENTLINK link = pmt.getLink(invoice);
			// A link already in the payment for this invoice is reused and only its amount is
			// updated; otherwise a new line is added.
			if (link == null) {
				// add the link
				link = pmt.addLine(-1);
				if (link != null) {
					link.setInvoiceDBID(invoice.getDBID());
					link.setInvoiceID(invoice.getInvoiceID());
				}
			}
			if (link != null) {
				// The amount is the invoice's expected payment, and the closure is updated before
				// the payment is saved and committed.
				link.setAmountPaid(invoice.getExpectedPayment(ctx.getUserContext()));
				uc.updateCloseure();
				pmt.save(ctx.getConnection());
				ctx.getUserContext().commit();
			}
	
			URICreator urc = new URICreator(pmt);
			jResponse.set("PaymentURI", "?PageID=" + urc.getURI());
			jResponse.set("PaymentReceived", true);
		}
		else if (invoiceTSet instanceof ingen.oasis.invoices.resell.TransactionSet || invoiceTSet instanceof ingen.oasis.invoices.resell.customer.TransactionSet)
		{
			CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(ctx.getUserContext(), invoice.getDistributorID());
			if (dist == null)
			{
				jResponse.set("PaymentReceived", false);
				joMessage.set("MessageHeader", "Customer not found");
				joMessage.set("Message", "The customer for code '" + invoice.getDistributorID() + "' was not found in the database. Please re-add the customer to the database.");
				jResponse.set("Messages", joMessage);
				return jResponse;
			}
			CHSC_PAYMENT	pmt = new CHSC_PAYMENT(ctx.getUserContext(), dist);
			CHSC_PAYMENTLINK link = pmt.addLine(-1);
			link.setInvoiceDBID(invoice.getDBID());
			link.setInvoiceID(invoice.getInvoiceID());
			// The amount due is the total less what is already paid: a total of 500 with 200 paid
			// links 300.
			BigDecimal bd = invoice.getTotalPrice();
			bd = BDMath.subtract(bd, invoice.getAmountPaid(ctx.getConnection(),false));
			link.setAmountPaid(bd);
			 
			// The payment is saved before its link, and a single commit follows both.
			pmt.save(ctx.getConnection());
			link.save(ctx.getConnection());
			ctx.getUserContext().commit();
			
			URICreator urc = new URICreator(pmt);
			jResponse.set("PaymentURI", "?PageID=" + urc.getURI());
			jResponse.set("PaymentReceived", true);
		}
		return jResponse;
	}
}
