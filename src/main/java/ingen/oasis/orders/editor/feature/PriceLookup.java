/*
 * Opens the price lookup for the focused BOM row and applies the first returned part back onto
 * that row. The part number is read and pending control edits are committed before the lookup. The
 * manufacturer ID follows the same row-then-commissioned-PO rule as PriceHistory, and the
 * distributor and sell flag come from the customer PO.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.plu.PLU;
import ingen.oasis.interapp.plu.Part;
import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.orders.CHSC_PO;
import istad.chs.plu.LookupEvent;
import istad.chs.specialization.event.Broadcaster;
import istad.swing.Message;
import istad.util.StringExtras;

public class PriceLookup extends FeatureWrapper {
	
	OrderEditor ed;
	
	public PriceLookup(OrderEditor ed) {
		super(
				"ingen.oasis.orders.editor.feature.PriceLookup",
				"Price Lookup",
				"1.0",
				"Lookup pricing for selected line item",
				"o5a:PLUApp");
		this.ed = ed;
	}

	@Override
	public void action(FeatureAction action) {		
		
		
		CHSC_PO po = ed.getTransactionSet().getCustomerPO();
		ITransactionSetRow tsrI = ed.getControls().getBOM().getTransactionSetRowWithFocus();
		if ( tsrI instanceof TransactionSetRow) {
			TransactionSetRow tsr = (TransactionSetRow)tsrI;
			String strPart = tsr.getPartNumber();		
			ed.getControls().commit();			
			
			String strManufacturerID;
			if ( ! StringExtras.isBlankNULL(tsr.getManufacturerID()) )
				strManufacturerID = tsr.getManufacturerID();
			else strManufacturerID = po.isCommissioned() ? po.getManufacturerID() : null;			
			
			Part[] parts = PLU.getInstance().showPLU(
					ed,
					ed.getContext(),
					po,
					strManufacturerID,
					po.getDistributorID(), 
					strPart,
					false, 
					po.isSell());
			
			// A null or empty result leaves the row unchanged; when several parts come back, only
			// parts[0] is applied.
			if ( parts != null && parts.length > 0 ) {
				try {
	
					Part part = parts[0];
					tsr.set(part);
					
					// After the row is set, a "changed" LookupEvent for the customer PO line is
					// broadcast and the BOM values are refreshed. A failure in any of these steps
					// is shown as an "Error updating item" message.
					LookupEvent lev1 = new LookupEvent(tsr.getCustomerPOLine(),parts[0],ed,"changed");			
					Broadcaster.broadcast(lev1);
					
					ed.getControls().getBOM().setValues();
				} catch(Exception ex) {
					Message.msg(ed, "Error updating item",ex);
				}
			} 
		}
	}

}
