// Stand-in for the host platform, written from its callers.
package ingen.oasis.representatives.feature;

import java.awt.Component;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.documents.Host;
import ingen.oasis.interapp.orders.ITransactionSet;
import istad.swing.Message;

/** Editor feature: opens the agency splits of the editor's order. */
public class AgencySplits extends FeatureWrapper {
	public AgencySplits() {
		super("ingen.oasis.representatives.feature.AgencySplits", "Agency Splits", "V1.0", "Split the order's commission among agencies", null);
	}

	/** The editor is the first window or panel around the action's component that has a transaction set. */
	@Override
	public void action(FeatureAction action) {
		try {
			for (Component c = action.getComponent(); c != null; c = c.getParent()) {
				Object ts = Host.get(c, "getTransactionSet");
				if (ts instanceof ITransactionSet) {
					AgencySplits_dialog.activate(c, ts, ((ITransactionSet) ts).getCustomerPO());
					Host.get(c, "updateState");
					return;
				}
			}
		} catch (Exception ex) {
			Message.msg(action.getComponent(), "Agency Splits", ex);
		}
	}
}
