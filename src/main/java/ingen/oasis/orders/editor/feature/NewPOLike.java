/*
 * Saves and closes the order editor, then builds a new PO from the transaction set's customer PO
 * and opens it in the shared order editor instance. For a commissioned transaction set, the new
 * PO's internal notes are blanked before editing; otherwise it opens as created. Failures are
 * reported in a message box.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.Frame;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.swing.Message;

public class NewPOLike extends FeatureWrapper {
	
	OrderEditor ed;
	
	public NewPOLike(OrderEditor ed) {
		super(
				"ingen.oasis.orders.editor.feature.NewPOLike",
				"New PO Like",
				"1.0",
				"Create a new PO like this one.",
				null);
		this.ed = ed;
	}

	@Override
	public void action(FeatureAction action) {		
		
		UserContext context = ed.getTransactionSet().getContext();
		try {
			if ( ed.getTransactionSet().isCommissioned() ) {
				// In both branches nothing is created unless the save and the close both succeed.
				if ( ed.save() && ed.closeWindow() ) {
					CHSC_PO poNEW = CHSC_PO_Factory.getInstance().newCHSC_PO(
							context, null, ed.getTransactionSet().getCustomerPO(), true);
					poNEW.setInternalNotes("");
					ingen.oasis.interapp.orders.OrderEditor.getInstance().editPO(
							Frame.getAFrame(), context, poNEW);
				}
			} else {	
				if ( ed.save() && ed.closeWindow() ) {
					CHSC_PO poNEW = CHSC_PO_Factory.getInstance().newCHSC_PO(
							context, null, ed.getTransactionSet().getCustomerPO(), true);							
					ingen.oasis.interapp.orders.OrderEditor.getInstance().editPO(
							Frame.getAFrame(), context, poNEW);
				}							
			}
		} catch(Exception ex) {
			Message.msg(ed, "Error creating new order",ex);
		}
	}	

}
