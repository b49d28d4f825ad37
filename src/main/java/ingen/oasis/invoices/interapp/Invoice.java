/*
 * Decides whether the invoice behind a transaction set may be edited, in two forms. isLocked tells
 * the user through Swing messages and a yes/no dialog. isLockedO4 writes the same outcome into a
 * JSON message with a question list for the caller. Both pass an access check, take the vendor or
 * customer invoice by set type, and hard-lock on a posted batch. A posted payment also locks, with
 * an override offered to users who pass a second access check. The data-validation methods accept
 * everything.
 */
package ingen.oasis.invoices.interapp;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.invoices.resell.vendor.TransactionSet;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_BATCH;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_PAYMENT;
import istad.swing.Message;
import istad.swing.Question;

import java.awt.Component;
import java.sql.SQLException;

import norian.json.JArray;
import norian.json.JObject;

public class Invoice extends ingen.oasis.interapp.invoices.Invoice
{
	/**
	 * isLocked
	 * This method checks to see if an invoice is locked, and if locked will
	 * show a message to the user why the invoice is locked. If the user has
	 * administrative access, they will be asked if the change should be
	 * allowed.
	 * @param comp component for dialog reference
	 * @param context context for this connection
	 * @param set the transaction set to check
	 * @return true if the invoice is locked and should not be edited, false
	 * otherwise.
	 */
	@Override
	public boolean isLocked(Component comp, UserContext context, ITransactionSet set) throws SQLException
	{
		// Starts locked, so a user who fails the access check, or a set of neither type (invoice
		// stays null), gets true with no message.
		boolean isLocked = true;

		if (context.hasAccess(1048576, 4))
		{
			CHSC_INVOICE invoice = null;

			if (set instanceof TransactionSet)
			{
				TransactionSet setV = (TransactionSet) set;
				invoice = setV.getVendorInvoice();
			}
			else
			if (set instanceof ingen.oasis.invoices.TransactionSet)
			{
				ingen.oasis.invoices.TransactionSet setD = (ingen.oasis.invoices.TransactionSet) set;
				invoice = setD.getCustomerInvoice();
			}

			if (invoice != null)
			{
				CHSC_BATCH batch = CHSC_BATCH.getBatch(context, invoice.getBatchDBID(), invoice.getBatchID());

				// A posted batch is a hard lock: the override question sits only in the else
				// branch, so it is never offered here.
				if (batch != null && batch.isPosted())
				{
					Message.msg(comp, "Invoice is posted.", "Invoice posted as part of batch '" + batch.getBatchCode() + "'. Changes are not allowed.");
				}
				else
				{
					CHSC_PAYMENT[] payments = invoice.getPayments(context);
					// Unlocked unless a posted payment is found; the first posted one ends the
					// loop, so only its check number is reported.
					isLocked = false;

					if (payments != null && payments.length > 0)
					{
						for (CHSC_PAYMENT payment : payments)
						{
							if (payment.isPosted())
							{
								Message.msg(comp, "Invoice is posted.", "Invoice posted as part of a payment with check number '" + payment.getCheckNumber() + "'. Changes are not allowed.");
								isLocked = true;
								break;
							}
						}
					}

					// The override applies only to payment locks; answering "Yes" unlocks, while
					// "No" or a closed dialog (null) keeps the lock.
					if (isLocked && context.hasAccess(1048576, 32))
					{
						String strRC = Question.question(comp, "Allow edit anyway?", "Invoice is locked, but edits allowed for administrators. Allow change anyway?", "No", "Yes");

						if (strRC != null && strRC.equals("Yes"))
						{
							isLocked = false;
						}
					}
				}
			}
		}

		return isLocked;
	}

	@Override
	public JObject isLockedO4(UserContext context, CHSC_INVOICE invoice, ingen.oasis.invoices.TransactionSet set, JObject joMessage)
			throws SQLException
	{
		JArray jaQuestions = new JArray();
		JObject jIsLocked = new JObject();
		boolean isLocked = true;

		if (context.hasAccess(1048576, 4))
		{

			// When set is non-null it is of the declared type, so the invoice parameter is
			// replaced by the vendor or customer invoice; a null set keeps the passed invoice.
			if (set instanceof TransactionSet)
			{
				TransactionSet setV = (TransactionSet) set;
				invoice = setV.getVendorInvoice();
			}
			else if (set instanceof ingen.oasis.invoices.TransactionSet)
			{
				ingen.oasis.invoices.TransactionSet setD = set;
				invoice = setD.getCustomerInvoice();
			}

			if (invoice != null)
			{
				CHSC_BATCH batch = CHSC_BATCH.getBatch(context, invoice.getBatchDBID(), invoice.getBatchID());

				if (batch != null && batch.isPosted())
				{
					joMessage.set("MessageHeader", "Invoice is posted.");
					joMessage.set("Message", "Invoice posted as part of batch '" + batch.getBatchCode() + "'. Changes are not allowed.");
					// HasHardStop marks the batch lock; no question is queued.
					joMessage.set("HasHardStop", true);
				}
				else
				{
					CHSC_PAYMENT[] payments = invoice.getPayments(context);
					isLocked = false;

					if (payments != null && payments.length > 0)
					{
						for (CHSC_PAYMENT payment : payments)
						{
							if (payment.isPosted())
							{
								joMessage.set("MessageHeader", "Invoice is posted.");
								joMessage.set("Message",
										"Invoice posted as part of a payment with check number '" + payment.getCheckNumber() + "'. Changes are not allowed.");
								joMessage.set("HasHardStop", true);
								isLocked = true;
								break;
							}
						}
					}

					// Rather than prompting, queues a question with action EnableAdminChangeMode
					// for the caller; bIsLocked stays true in the result.
					if (isLocked && context.hasAccess(1048576, 32))
					{
						JObject joQuestion = new JObject();
						joQuestion.set("QuestionHeader", "Allow edit anyway?");
						joQuestion.set("Question", "Invoice is locked, but edits allowed for administrators. Allow change anyway?");
						joQuestion.set("action", "EnableAdminChangeMode");
						jaQuestions.add(joQuestion);
						joMessage.set("HasQuestions", true);
					}
				}
			}
		}

		// Result is {"bIsLocked": flag, "message": joMessage}; the caller's joMessage is changed
		// in place and always gets a questions array, empty unless the override was offered.
		jIsLocked.set("bIsLocked", isLocked);
		joMessage.set("questions", jaQuestions);
		jIsLocked.set("message", joMessage);

		return jIsLocked;
	}

	@Override
	public boolean isDataValid(Component comp, ITransactionSet setInvoice)
	{
		return true;
	}

	@Override
	public boolean isDataValidO4(UserContext context, CHSC_INVOICE invoice, ITransactionSet tset, JObject joMessage)
	{
		return true;
	}

}
