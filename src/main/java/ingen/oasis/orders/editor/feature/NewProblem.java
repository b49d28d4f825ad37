/*
 * Starts a new problem entry by delegating to the editor's problems control; the action's
 * parameters are not used.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.editor.OrderEditor;

public class NewProblem extends FeatureWrapper {
	
	OrderEditor ed;
	
	public NewProblem(OrderEditor ed) {
		super(
				"ingen.oasis.orders.editor.feature.NewProblem",
				"New Problem",
				"1.0",
				"Create a new problem to track.",
				null);
		this.ed = ed;
	}

	@Override
	public void action(FeatureAction action) {		
		
		ed.getControls().getProblems().newProblem();
		
	}

}
