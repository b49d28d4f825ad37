package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.editor.OrderEditor;

import istad.swing.Message;

/**
 * This feature allows an order to be fully edited.
 * <p>
 * 
 */
public class Admin extends FeatureWrapper
	{
	OrderEditor ed;

	/**
	 * Constructs feature
	 * 
	 * @param ed
	 *          order editor
	 * 
	 */
	public Admin(OrderEditor ed)
		{
		super("ingen.oasis.orders.editor.feature.Admin", "Admin Mode", "1.0", "Make changes to order - admin mode.", null);
		this.ed = ed;
		}

	public void action(FeatureAction action)
		{
		// requires admin rights to orders
		if (ed.getContext().hasAccess(8192, 32))
			{
			ed.getTransactionSet().beginChanges();
			ed.getTransactionSet().getCustomerPO().setAdminMode(true);
			// Repeated after updateState so the controls end up editable whatever updateState set.
			ed.getControls().forceEditable();
			ed.getControls().getBOM().rebind();
			ed.updateState();
			ed.getControls().forceEditable();
			}
		else
			{
			Message.msg(ed, "No Access!", "Must have admin rights to orders to admin change an order.");
			}
		}

	}
