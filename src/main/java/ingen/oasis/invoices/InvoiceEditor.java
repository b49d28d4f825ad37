/*
 * Opens the matching invoice editing window, either for an existing invoice or for a new invoice
 * based on an order. The ID-based editInvoice loads the invoice and passes it to the object-based
 * overload. That overload fetches the order's transaction set inside its own transaction, picks an
 * editor from the invoice and set kinds, and then releases the set. The two new-invoice methods
 * pick an editor from the order's flags. Each method catches any exception, reports it in a
 * message dialog over cmp, and returns whether a window was shown.
 */
package ingen.oasis.invoices;

import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.Frame;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.swing.GUI;
import istad.swing.Message;

import java.awt.Component;

public class
	InvoiceEditor
extends
	ingen.oasis.interapp.invoices.InvoiceEditor
{
	public boolean
		editInvoice(
			  Component		cmp
			, UserContext	context
			, String		strDBID
			, int			nInvoiceID
			)
	{
		boolean
			bActivated = false;

		try
		{
			// The access check runs before anything is loaded, so an exception here skips the load
			// and lands in the catch, and the method returns false.
			context.tryAccess( 1048576, 2 );

			CHSC_INVOICE	invoice = CHSC_INVOICE_Factory.getInstance().getInvoice(
															  context
															  , strDBID
															  , nInvoiceID
															  );

			// When no invoice is found, no window opens and the method still commits, then returns
			// false.
			if (invoice != null)
			{
				bActivated = this.editInvoice( cmp, context, invoice );
			}

			// The delegate has already committed and closed its own transaction from
			// startTransaction, so this commit applies only to the outer context.
			context.commit();
		} catch (Exception ex) {
			Message.msg( cmp, "Error starting PO editor", ex );
		}

		return bActivated;
	}

	@Override
	public boolean
		editInvoice(
				Component	cmp
			,	UserContext	contextP
			,	CHSC_INVOICE	invoice
			)
	{
		boolean
			bActivated = false;

		// try-with-resources closes the nested context on every exit, including the throw for a
		// missing set below; the caller's contextP is left open.
		try (UserContext context = contextP.startTransaction()) {
			context.tryAccess( 1048576, 2 );

			// The set is looked up by the invoice's parent DBID and ID, which identify the order
			// the invoice belongs to.
			ingen.oasis.orders.TransactionSet	set = ingen.oasis.orders.TransactionSet_Factory.getInstance().getTransactionSetForPO(
																	  cmp
																	, context
																	, invoice.getParentDBID()
																	, invoice.getParentID()
																	);

			if (set == null)
			{
				// Throwing here skips the release and the commit and goes straight to the catch,
				// so the user sees this text in the message.
				throw new Exception( "Transaction set is null -- was the invoice or order deleted?" );

			} else {
				// This changes the passed invoice before any branch reads it, so the editors below
				// see buy/sell "R" for a commissioned invoice on a resell set.
				if (invoice.isCommissioned() && set.isResell())
				{
					invoice.setBuySell( "R" );
				}

				// Branch order matters: this gold-screen test comes before the set-type tests, so
				// such an invoice always gets the combined resell editor whatever the set type. A
				// set matching none of the four branches opens nothing and yields false.
				if (invoice.isGoldScreenInvoice())
				{
					ingen.oasis.invoices.resell.InvoiceEditor
									frm = new ingen.oasis.invoices.resell.InvoiceEditor( context );
					ingen.oasis.invoices.resell.TransactionSet
									setI = new ingen.oasis.invoices.resell.TransactionSet(set, invoice);

					// Without a matching customer invoice the unused frame is not shown, and false
					// is returned.
					if (setI.getCustomerInvoice() == null)
					{
						Message.msg( cmp, "Bad transaction", "Corresponding customer invoice not found." );
					} else {
						frm.setValues( context, setI );

						GUI.centerWindowOnWindow( frm, cmp );

						frm.setVisibleIfUnique();
						bActivated = true;
					}
				} else if (set instanceof ingen.oasis.orders.resell.TransactionSet) {
					// Within a resell set, a buy invoice goes to the vendor editor and any other
					// invoice goes to the customer editor, which also needs its customer invoice.
					if (invoice.isBuy())
					{
						ingen.oasis.invoices.resell.vendor.InvoiceEditor
									frm = new ingen.oasis.invoices.resell.vendor.InvoiceEditor( context );
						ingen.oasis.invoices.resell.vendor.TransactionSet setI = new ingen.oasis.invoices.resell.vendor.TransactionSet(set, invoice);

						frm.setValues( context, setI );

						GUI.centerWindowOnWindow( frm, cmp );

						frm.setVisibleIfUnique();

						bActivated = true;
					} else {
						ingen.oasis.invoices.resell.customer.InvoiceEditor
									frm = new ingen.oasis.invoices.resell.customer.InvoiceEditor( context );
						ingen.oasis.invoices.resell.customer.TransactionSet
									setI = new ingen.oasis.invoices.resell.customer.TransactionSet(set, invoice);

						if (setI.getCustomerInvoice() == null)
						{
							Message.msg( cmp, "Damaged invoice!", "Unable to edit invoice. Was the vendor or customer side of the resell invoice deleted?" );
						} else {
							frm.setValues( context, setI );

							GUI.centerWindowOnWindow( frm, cmp );

							frm.setVisibleIfUnique();
							bActivated = true;
						}
					}
				} else if (set instanceof ingen.oasis.orders.consolidation.TransactionSet) {

					// Consolidation sets use the same vendor resell editor as buy invoices on
					// resell sets.
					ingen.oasis.invoices.resell.vendor.InvoiceEditor
								frm = new ingen.oasis.invoices.resell.vendor.InvoiceEditor( context );
					ingen.oasis.invoices.resell.vendor.TransactionSet setI = new ingen.oasis.invoices.resell.vendor.TransactionSet(set, invoice);

					frm.setValues( context, setI );

					GUI.centerWindowOnWindow( frm, cmp );

					frm.setVisibleIfUnique();

					bActivated = true;
				} else if (set instanceof ingen.oasis.orders.commissioned.TransactionSet) {

					ingen.oasis.invoices.commissioned.InvoiceEditor
								frm = new ingen.oasis.invoices.commissioned.InvoiceEditor( context );
					ingen.oasis.invoices.commissioned.TransactionSet setI = new ingen.oasis.invoices.commissioned.TransactionSet(set, invoice);

					frm.setValues( context, setI );

					GUI.centerWindowOnWindow( frm, cmp );

					frm.setVisibleIfUnique();
					bActivated = true;
				}
			}

			// The set is released only after the chosen editor has taken its values from it,
			// whether or not a window was shown.
			if (set != null)
			{
				ingen.oasis.orders.TransactionSet_Factory.getInstance().release( cmp, context, set );
			}

			context.commit();
		} catch (Exception ex) {
			Message.msg( cmp, "Error starting PO editor", ex );
		}

		return bActivated;
	}

	@Override
	public boolean
		editNewInvoiceLike(
				Component	cmp
			,	UserContext	context
			,	CHSC_PO		poRef
			)
	{
		// When called from an OrderEditor, the new window is centered on, and errors are shown
		// over, a frame from Frame.getAFrame rather than the order editor.
		if (cmp instanceof OrderEditor)
		{
			cmp = Frame.getAFrame();
		}

		boolean
			bActivated = false;

		try
		{
			context.tryAccess( 1048576, 1 );

			// A null poRef opens nothing, still commits, and returns false.
			if (poRef != null)
			{
				// The commissioned test comes first, so a commissioned order that is also a buy or
				// sell order gets the commissioned editor.
				if (poRef.isCommissioned())
				{
					ingen.oasis.invoices.commissioned.InvoiceEditor
								frm = new ingen.oasis.invoices.commissioned.InvoiceEditor( context );

					// setValues decides activation here; when it returns false the frame is
					// neither shown nor disposed.
					bActivated = frm.setValues( cmp, poRef, "new invoice" );
					if (bActivated)
					{
						GUI.centerWindowOnWindow( frm, cmp );
						frm.setVisibleIfUnique();
					}
				} else if (poRef.isBuy() || poRef.isConsolidation()) {
					ingen.oasis.invoices.resell.vendor.InvoiceEditor
								frm = new ingen.oasis.invoices.resell.vendor.InvoiceEditor( context );

					bActivated = frm.setValues( cmp, poRef, "new invoice" );

					if (bActivated)
					{
						GUI.centerWindowOnWindow( frm, cmp );

						frm.setVisibleIfUnique();
					}
				} else if (poRef.isSell()) {
					ingen.oasis.invoices.resell.customer.InvoiceEditor
								frm = new ingen.oasis.invoices.resell.customer.InvoiceEditor( context );

					// The customer editor gets an empty label instead of "new invoice", and a
					// frame that is not ready is disposed.
					boolean	bReady = frm.setValues( cmp, poRef, "" );
					if (bReady)
					{
						GUI.centerWindowOnWindow( frm, cmp );

						frm.setVisibleIfUnique();

						bActivated = true;
					} else {
						frm.dispose();
					}
				}
			}

			context.commit();
		} catch (Exception ex) {
			Message.msg( cmp, "Error starting PO editor", ex );
		}

		return bActivated;
	}

	@Override
	public boolean
		editNewResellInvoiceLike(
				  Component	cmp
				, UserContext	context
				, CHSC_PO		poRef
				, boolean		bForceCustomerOnlyInvoice
				)
	{
		boolean
			bActivated = false;

		try
		{
			// This method reads poRef without a null test, so a null poRef raises an exception
			// that the catch reports.
			context.tryAccess( 1048576, 1 );

			if (poRef.isBuy())
			{
				// With the flag set, a buy order opens only the customer-side editor; otherwise
				// the combined resell editor opens.
				if (bForceCustomerOnlyInvoice)
				{
					ingen.oasis.invoices.resell.customer.InvoiceEditor
								frm = new ingen.oasis.invoices.resell.customer.InvoiceEditor( context );

					boolean	bReady = frm.setValues( cmp, poRef, "" );
					if (bReady)
					{
						GUI.centerWindowOnWindow( frm, cmp );

						frm.setVisibleIfUnique();

						bActivated = true;
					} else {
						frm.dispose();
					}

				} else {
					ingen.oasis.invoices.resell.InvoiceEditor
								frm = new ingen.oasis.invoices.resell.InvoiceEditor( context );

					// The result of setValues is not checked on this path, so the window is shown
					// and true is returned regardless.
					frm.setValues( cmp, poRef, "new invoice" );
					GUI.centerWindowOnWindow( frm, cmp );
	
					frm.setVisibleIfUnique();
					bActivated = true;
				}
			} else if (poRef.isSell()) {
				ingen.oasis.invoices.resell.customer.InvoiceEditor
								frm = new ingen.oasis.invoices.resell.customer.InvoiceEditor( context );

				boolean	bReady = frm.setValues( cmp, poRef, "" );

				if (bReady)
				{
					GUI.centerWindowOnWindow( frm, cmp );

					frm.setVisibleIfUnique();
	
					bActivated = true;
				} else {
					frm.dispose();
				}
			}

			context.commit();
		} catch (Exception ex) {
			Message.msg( cmp, "Error starting PO editor", ex );
		}

		return bActivated;
	}
}
