/*
 * Puts the invoice editor into change mode, but only after the shared invoice service reports the
 * invoice as unlocked; a locked invoice leaves the editor as it is, and any exception is shown to
 * the user as an error message.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.invoices.Invoice;
import ingen.oasis.invoices.editor.InvoiceEditor;

import istad.swing.Message;

/******************************************************************************
 * Make invoice changeable unless it is locked.
*******************************************************************************/
public class MakeChanges extends FeatureWrapper
	{
	/**
	 * Editor this feature acts on; it supplies the context and transaction set used by the lock
	 * check.
	 */
	InvoiceEditor ed;
	
//#############################################################################

	public MakeChanges(InvoiceEditor ed)
		{
		super("ingen.oasis.invoices.editor.feature.MakeChanges",
			"Make Changes",
			"1.0",
			"Make changes to invoice.",
			"o5a:ORDERS_CHANGE_ICON");
		
		this.ed=ed;
		}
		
//#############################################################################
	
	public void action(FeatureAction action)
		{
		try
			{
			// The lock check uses the editor's current context and transaction set, so it reflects
			// the invoice as loaded at the moment the action runs.
			boolean bIsLocked=Invoice.getInstance().isLocked(ed,ed.getContext(),ed.getTransactionSet());
			if (!bIsLocked)
				ed.makeChanges(true);
			}
		catch(Exception ex)
			{
			Message.msg(action.getComponent(),"Error making invoice changes",ex);
			}
		}
	}
