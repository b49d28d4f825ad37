/*
 * Shows stock status for the single bill-of-materials row that has focus, passing its manufacturer
 * and part number to the shared stock-status service.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.inventory.MFGStockStatus;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.editor.OrderEditor;

import istad.swing.Message;

public class StockStatusOneItem
extends FeatureWrapper {
	private OrderEditor ed;

    public StockStatusOneItem(OrderEditor ed) {
		super("ingen.oasis.orders.editor.feature.StockStatusOneItem","Stock Status (one item)","1.0","Get stock status for the selected item", null);
		this.ed = ed;
	}

	@Override
    public void action(FeatureAction action) {
		try {
			ITransactionSetRow tsrI = ed.getControls().getBOM().getTransactionSetRowWithFocus();
			// With no focused row nothing happens. Unlike the whole-order feature, no part or
			// blank-number check is made here.
			if (tsrI!=null) {
				String strPart = tsrI.getPartNumber();
				MFGStockStatus.getInstance().showStockStatus(ed,tsrI.getManufacturer(),strPart);
			}
		}
		catch(Exception ex) {
			Message.msg(ed, "Error showing stock status", ex);
		}
	}
}
