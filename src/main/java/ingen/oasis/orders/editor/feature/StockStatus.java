/*
 * Builds one stock-status request that covers every qualifying line of the open order, then hands
 * it to the shared stock-status service for printing. The feature keeps the editor it was built
 * with and reads the transaction set again on each run, so the printout reflects the order as it
 * stands at that moment.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.inventory.MFGStockStatus;
import ingen.oasis.interapp.inventory.MFGStockStatusContext;
import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.editor.OrderEditor;

import istad.swing.Message;
import istad.util.StringExtras;

import java.math.BigDecimal;

public class StockStatus
extends FeatureWrapper {
	private OrderEditor ed;

    public StockStatus(OrderEditor ed) {
		super("ingen.oasis.orders.editor.feature.StockStatus","Stock Status","1.0","Show stock status for available items.",null);
		this.ed = ed;
	}

	@Override
    public void action(FeatureAction action) {
		// Any exception from building or printing the request is shown to the user in a message
		// dialog rather than propagated.
		try {
			ITransactionSet set = ed.getTransactionSet();
			MFGStockStatusContext sc = new MFGStockStatusContext(set.getContext(),
				set.getCustomerPO().getCreateTerritoryID());
			
			for (ITransactionSetRow tsrI : set.getRows()) {
				// Only part rows that have a non-blank part number and a manufacturer are
				// requested; every other row is skipped silently.
				if (tsrI.isPart() && !StringExtras.isBlankNULL(tsrI.getPartNumber())
				&& (tsrI.getManufacturer()!=null))
					sc.addRequest(new BigDecimal(tsrI.getQuantity()),tsrI.getType(),tsrI.getManufacturerID(),tsrI.getPartNumber());
			}

			MFGStockStatus.getInstance().printStockStatus(ed,sc);
		}
		catch(Exception ex) {
			Message.msg(ed, "Error showing stock status", ex);
		}
	}
}
