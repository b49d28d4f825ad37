/*
 * Finishes a change order so the customer order can be invoiced. The action runs only when the
 * editor's data is valid and okToComplete agrees, and then asks the user to confirm. On Yes, the
 * transaction set must allocate all lines before endChanges is called. An SQLException from either
 * call is shown as an error message.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.editor.OrderEditor;
import ingen.oasis.orders.resell.TransactionSet;

import istad.swing.Message;
import istad.swing.Question;

import java.sql.SQLException;

public class CompleteChanges extends FeatureWrapper
{
	OrderEditor	ed;

	public CompleteChanges(OrderEditor ed)
	{
		super("ingen.oasis.orders.editor.feature.CompleteChanges",
				 "Complete Changes",
				 "1.0",
				 "Complete (finish) change order.",
				 null);
		this.ed = ed;
	}

	/**
	 * Returns true at once for an untransmitted resell customer PO. Otherwise it is true only if
	 * there is at least one non-blank row and every non-blank row's manufacturer is invoice-only.
	 * For example, [blank, invoice-only] gives true, while no rows or only blank rows give false
	 * because bOne stays false.
	 */
	boolean okToComplete()
	{
		if (ed.getTransactionSet() != null && ed.getTransactionSet().getCustomerPO() != null
				&& ed.getTransactionSet() instanceof TransactionSet
				&& !ed.getTransactionSet().getCustomerPO().isTransmitted()) return true;

		// check & see if all lines on invoice are invoice only ones
		boolean	bInvoiceOnly = true;
		boolean	bOne = false;

		for (ITransactionSetRow row : ed.getTransactionSet().getRows())
		{
			if (row.isBlank()) continue;
				bOne = true;

			if (row.getManufacturer() != null && row.getManufacturer().isInvoiceOnly())
				;
			else
				bInvoiceOnly = false;
		}
		return (bOne && bInvoiceOnly);
	}

	public void action(FeatureAction action)
	{
		if (ed.isDataValid() && okToComplete())
		{
			try
			{
				String str = Question.question(action.getComponent(), "Complete change order?", "The individual vendor orders (or picks) will remain as they are now - but the customer order will be available for invoicing.", "Yes", "No");
				if (str != null && str.equals("Yes") && ed.getTransactionSet().allocateAll())
				{
					ed.getTransactionSet().endChanges();
				}
			}
			catch (SQLException ex)
			{
				Message.msg(action.getComponent(), "Error validating status", ex);
			}
		}
	}

}
