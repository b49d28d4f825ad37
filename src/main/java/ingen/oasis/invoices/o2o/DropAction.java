package ingen.oasis.invoices.o2o;

import ingen.oasis.core.IDropAction;
import ingen.oasis.invoices.o2o.actions.ApplyInvoice_dialog;
import ingen.oasis.o2o.IInvoice;

import istad.chs.UserContext;

import java.awt.Component;

/**
 * Handles objects dropped onto a panel; dropped invoices are applied
 * through a dialog.
 **/
public class DropAction implements IDropAction
{
	public DropAction()
	{
	}

	/**
	 * This is called when an object is dropped onto a panel. Determine what
	 * type of object is being dropped, and process the object.
	 *
	 * @param  UserContext	The connection context for this workspace
	 * @param  Component	The component that has been dropped onto
	 * @param  Object		A hint from the drop controller (where in the
	 * 						list, etc.)
	 * @param  Object		The object dropped
	 * @return              Was the object processed?
	 */
	public boolean gotDropped(UserContext context, Component pnl, Object oHint,
							  Object o)
		throws Exception
	{
		boolean bProcessed = false;

		// Only IInvoice objects are handled. Anything else returns false, and oHint is not used.
		if (o instanceof IInvoice)
		{
			bProcessed = processInvoice(context, pnl, (IInvoice) o);
		}

		return bProcessed;
	}

	/**
	 * This method processes an invoice dropped onto a panel.
	 */
	public boolean processInvoice(UserContext context, Component cmp, IInvoice
								  order)
	{
		// Returns whatever the dialog reports as processed.
		return ApplyInvoice_dialog.activate(cmp, context, order);
	}
}
