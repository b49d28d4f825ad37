/*
 * A feature action that calls copyBOM on the order editor's bill-of-materials control; it uses
 * only the editor passed to its constructor.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.editor.OrderEditor;

public class CopyBOM extends FeatureWrapper
{
	OrderEditor	ed;

	public CopyBOM(OrderEditor ed)
	{
		super("ingen.oasis.orders.editor.feature.CopyBOM",
				 "Copy BOM",
				 "1.0",
				 "Copy entire Bill of Material",
				 null);
		this.ed = ed;
	}

	public void action(FeatureAction action)
	{
		ed.getControls().getBOM().copyBOM();
	}

}
