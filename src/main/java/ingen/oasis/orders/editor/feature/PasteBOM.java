/*
 * Pastes a whole bill of material by delegating to the editor's BOM control; the action's
 * parameters are not used.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.editor.OrderEditor;

public class PasteBOM extends FeatureWrapper {
	
	OrderEditor ed;
	
	public PasteBOM(OrderEditor ed) {
		super(
				"ingen.oasis.orders.editor.feature.PasteBOM",
				"Paste BOM",
				"1.0",
				"Paste entire Bill of Material",
				null);
		this.ed = ed;
	}

	@Override
	public void action(FeatureAction action) {		
		
		ed.getControls().getBOM().pasteBOM();		
		
	}

}
