/*
 * Runs the spec project assignment dialog for the editor's transaction set, then refreshes the
 * editor controls. For a resell order editor it also clears and reloads the commission
 * opportunities.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.Frame;
import istad.swing.Message;

import javax.swing.JTabbedPane;

public class AddToSpecProject extends FeatureWrapper
{
	OrderEditor ed;

	public AddToSpecProject(OrderEditor ed)
	{
		super("ingen.oasis.orders.editor.feature.AddToSpecProject", "Add To Spec Project", "1.0", "Add order to spec project", null);
		this.ed = ed;

	}

	JTabbedPane tabs = null;

	public void action(FeatureAction action)
	{
		try {
			AddToSpecProject_dialog.activateAndReturn(action.getComponent(), ed.getTransactionSet());
			ed.getControls().setValues();

			// Only the resell editor has commission opportunities, so the cast is guarded by
			// instanceof.
			if (ed instanceof ingen.oasis.orders.resell.OrderEditor) {
				ingen.oasis.orders.resell.OrderEditor oer = (ingen.oasis.orders.resell.OrderEditor)ed;

                oer.getControls().getCommissionOpportunities().clearComponents();
                oer.getControls().getCommissionOpportunities().setValues();
            }
		} catch (Exception ex) {
			Message.msg(Frame.getAFrame(), "Error assigning to spec project", ex);
		}
	}
}
