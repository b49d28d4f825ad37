/*
 * A feature action that tells the order editor's bill-of-materials control to clear its marked
 * lines; it ignores its FeatureAction argument.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.editor.OrderEditor;

public class ClearSelection extends FeatureWrapper
{
	OrderEditor	ed;

	public ClearSelection(OrderEditor ed)
	{
		super("ingen.oasis.orders.editor.feature.ClearSelection",
				 "Clear Selection",
				 "1.0",
				 "Clear all line selection",
				 null);
		this.ed = ed;
	}

	public void action(FeatureAction action)
	{
		ed.getControls().getBOM().clearMarked();
	}

}
