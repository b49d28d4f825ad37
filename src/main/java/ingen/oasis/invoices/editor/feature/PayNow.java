/*
 * Saves and closes the invoice editor, then builds a payment for the invoice and opens it in the
 * payment editor. A commissioned set gets a manufacturer payment for the invoice's expected
 * payment; a resell or resell customer set gets a distributor payment for the unpaid balance. A
 * missing manufacturer or distributor is reported to the user and no payment is made, and other
 * failures show as an error message.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.invoices.editor.InvoiceEditor;
import ingen.oasis.invoices.resell.TransactionSet;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_PAYMENT;
import istad.chs.payments.CHSC_PAYMENTLINK;
import istad.chs.payments.PaymentEditor;
import istad.chs.payments.UpdateClosure;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.math.BDMath;
import istad.swing.Message;

import java.math.BigDecimal;

/******************************************************************************
 * Pay customer now.
 *******************************************************************************/
public class PayNow extends FeatureWrapper
	{
	InvoiceEditor ed;

	public PayNow(InvoiceEditor ed)
		{
		super("ingen.oasis.invoices.editor.feature.PayNow",
			"Receive Payment Now",
			"1.0",
			"Create payment now",
			null);

		this.ed = ed;
		}

	public void action(FeatureAction action)
		{
		try
			{
			// Short-circuit order: no save without a transaction set, and no close unless the save
			// succeeded; if any step fails the action stops before a payment exists.
			if ((ed.getTransactionSet() == null) || !ed.save() || !ed.closeWindow())
				{
				return;
				}

			// All lookups, saves and the commit below go through this login context.
			UserContext context = UserLogin.getContext(ed, 16384, 1);
			if (ed.getTransactionSet().isCommissioned())
				{
				// create manufacturer payment.
				CHSC_INVOICE invoice = ed.getTransactionSet().getCustomerInvoice();
				CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, invoice.getManufacturerID());
				if (mfg == null)
					{
					Message.msg(action.getComponent(), "Manufacturer not found", "The manufacturer for code '" + invoice.getManufacturerID() + "' was not found in the database. Please re-add the manufacturer to the database.");
					return;
					}
				// The UpdateClosure is built over the same manufacturer and payment, so
				// updateCloseure below works on the amount put on the link.
				CHSC_PAYMENT pmt = new CHSC_PAYMENT(context, mfg, true);
				UpdateClosure uc = new UpdateClosure(context, mfg, pmt);

				// set up a record
				CHSC_PAYMENTLINK link = pmt.getLink(invoice);
				// An existing link to this invoice is reused; otherwise a new line is added and
				// pointed at the invoice's DBID and ID. If neither yields a link, nothing is saved
				// or opened.
				if (link == null)
					{
					link = pmt.addLine(-1);
					if (link != null)
						{
						link.setInvoiceDBID(invoice.getDBID());
						link.setInvoiceID(invoice.getInvoiceID());
						}
					}

				// put the expected payment on this invoice and save it all.
				if (link != null)
					{
					// Commissioned payments take the invoice's expected payment, not the remaining
					// balance.
					link.setAmountPaid(invoice.getExpectedPayment(context));
					uc.updateCloseure();
					pmt.save(context.getAnyConnection());
					PaymentEditor.edit(ed, pmt.getDBID(), pmt.getPaymentID());
					}
				}
			else if ((ed.getTransactionSet() instanceof TransactionSet) ||
					(ed.getTransactionSet() instanceof  ingen.oasis.invoices.resell.customer.TransactionSet))
				{
				// create distributor payment.
				CHSC_INVOICE invoice = ed.getTransactionSet().getCustomerInvoice();
				CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, invoice.getDistributorID());
				if (dist != null)
					{
					CHSC_PAYMENT pmt = new CHSC_PAYMENT(context, dist);
					CHSC_PAYMENTLINK link = pmt.addLine(-1);
					link.setInvoiceDBID(invoice.getDBID());
					link.setInvoiceID(invoice.getInvoiceID());
					// The amount is total price minus what is already paid: a total of 500.00 with
					// 200.00 paid gives a link amount of 300.00.
					BigDecimal bd = invoice.getTotalPrice();
					bd = BDMath.subtract(bd, invoice.getAmountPaid(context.getAnyConnection(), false));
					link.setAmountPaid(bd);
					// The payment is saved before its link, and both are committed together
					// through the context.
					pmt.save(context.getAnyConnection());
					link.save(context.getAnyConnection());
					context.commit();
					PaymentEditor.edit(ed, pmt.getDBID(), pmt.getPaymentID());
					}
				else
					{
					Message.msg(action.getComponent(), "Customer not found", "The customer for code '" + invoice.getDistributorID() + "' was not found in the database. Please re-add the customer to the database.");
					}
				}
			}
		catch (Exception ex)
			{
			Message.msg(ed, "Error paying invoice now", ex);
			}
		}
	}
