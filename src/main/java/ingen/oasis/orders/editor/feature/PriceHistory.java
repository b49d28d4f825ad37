/*
 * Shows the price history for the BOM row that has focus, using its part number and a manufacturer
 * ID. The row's own manufacturer ID is used when it is not blank. Otherwise the customer PO's ID
 * is used if that PO is commissioned, and null if it is not.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.orders.CHSC_PO;
import istad.util.StringExtras;

public class PriceHistory extends FeatureWrapper {
	
	OrderEditor ed;
	
	public PriceHistory(OrderEditor ed) {
		super(
				"ingen.oasis.orders.editor.feature.PriceHistory",
				"Price History",
				"1.0",
				"Lookup price hisotry for selected line item",
				null);
		this.ed = ed;
	}

	@Override
	public void action(FeatureAction action) {		
		
		CHSC_PO po = ed.getTransactionSet().getCustomerPO();
		// When no row has focus, or the focused row is not a TransactionSetRow, the action does
		// nothing.
		if ( ed.getControls().getBOM().getTransactionSetRowWithFocus() instanceof TransactionSetRow) {
			TransactionSetRow tsr = (TransactionSetRow)ed.getControls().getBOM().getTransactionSetRowWithFocus();
			String strPart = tsr.getPartNumber();
			String strManufacturerID;
			
			if ( ! StringExtras.isBlankNULL(tsr.getManufacturerID()) )
				strManufacturerID = tsr.getManufacturerID();
			else strManufacturerID = po.isCommissioned() ? po.getManufacturerID() : null;
			
			ingen.oasis.interapp.plu.PriceHistory.getInstance().showPriceHistory(
					ed, false, strManufacturerID, strPart);
		}
	}
}
