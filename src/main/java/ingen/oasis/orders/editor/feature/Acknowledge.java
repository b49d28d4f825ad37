/*
 * Makes the bill of materials show shipping, then opens the acknowledge dialog for the same
 * editor.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.bom.BOM;
import ingen.oasis.orders.editor.OrderEditor;

public class Acknowledge extends FeatureWrapper
{
	OrderEditor ed;

	public Acknowledge(OrderEditor ed)
	{
		super("ingen.oasis.orders.editor.feature.Acknowledge", "Acknowledge", "1.0", "Acknowledge order lines", null);
		this.ed = ed;
	}

	public void action(FeatureAction action)
	{
		// insure shippings are display before activating Acknowledge dialog
        BOM bom = ed.getControls().getBOM();
        bom.viewShipping();

        // activate builds, fills and shows the modal dialog, or shows a message and returns if
        // setup fails.
        AcknowledgeDialog.activate(ed);
	}
}
