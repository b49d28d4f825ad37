/*
 * Menu feature that opens the buy-through dialog for the current resell order. The action reads
 * the editor values, runs allocation, shows the dialog, then calls setValues on the controls; an
 * exception from any step is shown to the user as a message instead of propagating.
 */
package ingen.oasis.orders.resell.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.editor.ControlFactory;
import ingen.oasis.orders.resell.OrderEditor;
import ingen.oasis.orders.resell.bt.BuyThrough_dlg;

import istad.swing.Message;

public class BuyThrough extends FeatureWrapper {
	OrderEditor ed;
	
	public BuyThrough(OrderEditor ed) {
		super("ingen.oasis.orders.resell.feature.BuyThrough", "Buy product through ...", "1.0", "Buy product through a distributor", null);
		this.ed = ed;
	}
	
	@Override public void action(FeatureAction action) {
		try {
			ed.getValues();
			ControlFactory cfoe = ed.getControls(); 
			cfoe.getOrderEditor().doAllocation();
			BuyThrough_dlg.activate(ed, ed.getContext(), ed.getTransactionSet());

			cfoe.setValues();
		} catch (Exception ex) {
			Message.msg(ed, "Error showing buy through", ex);
		}		
	}
}
