/*
 * Opens the order editor for the first previously selected order and shows its order status
 * downloads. If the action comes from an order editor, that editor is saved first. When the
 * selected order is a buy order, its parent order is loaded and opened instead, with the bill of
 * materials filtered to that buy order.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.editor.OrderEditor;
import ingen.oasis.orders.editor.feature.ViewOrderStatusDownloads;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.sql.DBObject;
import istad.swing.Message;

import javax.swing.SwingUtilities;

public class EditShipping extends FeatureWrapper
{
    public EditShipping()
    {
        super("ingen.oasis.orders.feature.EditShipping", "Edit Shipping",   "1.0", "Edit order shipping information", null);     
    }

    public void action(FeatureAction action)
    {
    	CHSC_PO	pos[] = null;
    	// Saving first means the current edits are written before another editor opens.
    	if (action.getComponent() instanceof ingen.oasis.orders.editor.OrderEditor)
    	{
    		ingen.oasis.orders.editor.OrderEditor	oe = (ingen.oasis.orders.editor.OrderEditor)action.getComponent();
    		oe.save();
    	}
    	if (action.getWasSelected() != null)
    	{
			DBObject	dbos[] = action.getWasSelected().getSelected();
			// Only the first selected row is used, and only when it is a CHSC_PO.
			if (dbos[0] instanceof CHSC_PO)
			{
				CHSC_PO	po = (CHSC_PO)dbos[0];
				CHSC_PO	poBuy = null;
				if (po.isBuy())
				{
					// The parent is loaded in a transaction context that is closed when the block
					// ends. If loading fails, a message is shown and the buy order itself is
					// opened, filtered to itself.
					try (UserContext context = po.getContext().startTransaction())
					{
						poBuy = po;
						po = CHSC_PO_Factory.getInstance().getPO(context, po.getParentDBID(), po.getParentID());
					}
					catch(Exception ex)
					{
						Message.msg(action.getComponent(), "Error accessing customer order", ex);
					}
				}
				try
				{
					// Copied to a final variable so the Runnable below can read it.
					final CHSC_PO	poBuyF = poBuy;
					final OrderEditor	ed = (OrderEditor)ingen.oasis.interapp.orders.OrderEditor.getInstance().editPO(action.getComponent(), UserLogin.getContext(), po);
					if (ed != null)
					{
						// Run later on the Swing event thread, so the filter and the downloads
						// view are applied after the current event finishes.
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								if (poBuyF != null)
									ed.getControls().getBOM().setFilterTransaction(poBuyF);
								ViewOrderStatusDownloads.show(ed);
							}
						});
					}
				}
				catch(Exception ex)
				{
					Message.msg(action.getComponent(), "Error opening order", ex);
				}
			}
    	}
    	if (pos != null)
    	{
    		OrderStatus_dialog.activate(action.getComponent(), pos);
    	}
    }
}
