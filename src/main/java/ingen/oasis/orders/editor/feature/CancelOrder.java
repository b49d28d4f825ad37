package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.editor.OrderEditor;
import ingen.oasis.orders.editor.cancel.Request_dialog;

/**
 * This feature provides a cancel request window.
 * <p>
 * 
 */
public class CancelOrder extends FeatureWrapper
	{
	OrderEditor ed;

	/**
	 * Constructs feature
	 * 
	 * @param ed
	 *          order editor
	 * 
	 */
	public CancelOrder(OrderEditor ed)
		{
		super("ingen.oasis.orders.editor.feature.CancelOrder", "Cancel Order", "1.0", "Cancel all or part of an order", null);
		this.ed = ed;
		}

	public void action(FeatureAction action)
		{
		Request_dialog.activate(ed, ed.getTransactionSet(), true);
		// Runs once activate returns, so the editor reflects any cancellation.
		ed.updateState();
		}

	}
