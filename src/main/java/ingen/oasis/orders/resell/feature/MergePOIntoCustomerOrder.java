/*
 * Merges a transmitted PO that is not yet part of a resell transaction into the open customer
 * order. After confirmations and closing the editor, each line is copied onto the customer PO and
 * linked back, the merged PO is reparented and marked "R", and a trigger record plus both POs are
 * saved and committed together before the customer order is reopened.
 */
package ingen.oasis.orders.resell.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.Frame;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_PO_TRIGGER;
import istad.chs.payments.MultipleInvoiceEntry_SelectObject;
import istad.swing.Message;
import istad.swing.Question;
import istad.util.StringExtras;

public class MergePOIntoCustomerOrder extends FeatureWrapper {
	OrderEditor ed;
	
	public MergePOIntoCustomerOrder(OrderEditor ed) {
		super("ingen.oasis.orders.resell.feature.MergePOIntoCustomerOrder", "Merge PO into Customer Order", "1.0", "Merge commissioned order into customer order", null);
		this.ed = ed;
	}
	
	@Override public void action(FeatureAction action) {
		UserContext context = ed.getTransactionSet().getContext();
		CHSC_PO po = ed.getTransactionSet().getCustomerPO();
		
		int nRC = Question.question(ed, 
			"Merge PO into Resell container?", 
			"About to merge a PO into the resell container. This action can not be undone. Continue anyway?", 
			14);
		// Only a reply of 2 continues, here and at each later prompt; any other reply ends the
		// action without changes.
		if (nRC == 2) {
			CHSC_PO poMerge = MultipleInvoiceEntry_SelectObject.activate(ed, "Select PO to Merge", null, null, "", new CHSC_PO[0]);
			// A cancelled selection or a missing customer PO ends the action before anything is
			// modified.
			if (po == null || poMerge == null) return;
			
			if (poMerge.isBuyOfResell() || poMerge.isBuySell() || !poMerge.isTransmitted()) {
				Message.msg(ed, "Not allowed!", "PO must not already be part of a resell transaction and transmitted.");
				return;
			}
			if (!StringExtras.isEqualNULL(poMerge.getDistributorID(), po.getDistributorID())) {
				nRC = Question.question(ed, 
					"Customer IDs do not Match!", 
					"Customer IDs do not match. Merge anyway?", 
					14);
				if (nRC != 2) return;
			}

			nRC = Question.question(ed, 
				"Merge PO " + poMerge.getPONumber() + "?", 
				"About to merge a PO into the resell container. This action can not be undone. Continue anyway?", 
				14);
			if (nRC != 2) return;
			
			// Nothing has been modified yet, so if closeWindow returns false the merge simply
			// stops.
			if (!ed.closeWindow()) {
				return;
			}
			
			try {
				poMerge.setParentType(2);
				poMerge.setParentDBID(po.getDBID());
				poMerge.setParentID(po.getPOID());
				poMerge.setBuySell("R");

				for (int nIndex=0; nIndex < poMerge.getRowCount(); nIndex++) {
					CHSC_POLINE lineOld = poMerge.getLine(nIndex);
					// addLine(-1) creates a fresh line on the customer PO, and each copied line
					// takes its manufacturer ID from the merged PO's header rather than from the
					// old line.
					CHSC_POLINE lineNew = po.addLine(-1);
					
					lineNew.setQuantity(lineOld.getQuantity());
					lineNew.setReleased(lineOld.getReleased());
					lineNew.setReleasedDate(lineOld.getReleasedDate());
					lineNew.setType(lineOld.getType());
					lineNew.setManufacturerIDForce(poMerge.getManufacturerID());
					lineNew.setPartNumber(lineOld.getPartNumber());
					lineNew.setDescription(lineOld.getDescription());
					lineNew.setLineNote(lineOld.getLineNote());
					lineNew.setNetPrice(lineOld.getNetPrice());
					lineNew.setOverage(lineOld.getOverage());
					lineNew.setOveragePercent(lineOld.getOveragePercent());
					lineNew.setCommsissionWithPD(lineOld.getCommissionWithPD());

					// The old line stores the new line's DB ID, PO ID and line UID as its parent,
					// linking each original to its copy.
					lineOld.setParentDBID(lineNew.getDBID());
					lineOld.setParentID(lineNew.getPOID());
					lineOld.setParentLineUID(lineNew.getLineUID());				
				}
				
				// create the trigger record
				CHSC_PO_TRIGGER trigg = new CHSC_PO_TRIGGER(po, poMerge);
				
				// save the records
				trigg.save(context.getAnyConnection());
				po.save(context.getAnyConnection());
				poMerge.save(context.getAnyConnection());
				
				// Save all objects
				context.commit();
			
				ingen.oasis.interapp.orders.OrderEditor.getInstance().editPO(Frame.getAFrame(), context, po.getDBID(), po.getPOID());
			} catch (Exception ex) {
				// A failure at any point reaches this rollback, including one from editPO after
				// the commit.
				try {
					context.rollback();
				} catch (Exception exRollback) {
					// keep the original error for the message below
				}
				Message.msg(Frame.getAFrame(), "Error merging PO", ex);
			}
		}
	}
}
