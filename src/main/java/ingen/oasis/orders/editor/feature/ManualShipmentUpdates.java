/*
 * Flags the customer PO line of every showing BOM row, and of each split under such a row, as
 * manual-shipments-only. A row without a customer PO line is skipped along with its splits. The
 * BOM is rebound afterwards so the table reflects the new flags.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM;
import ingen.oasis.orders.editor.OrderEditor;

public class ManualShipmentUpdates extends FeatureWrapper {

	OrderEditor ed;
	
	public ManualShipmentUpdates(OrderEditor ed) {
		super(
				"ingen.oasis.orders.editor.feature.ManualShipmentUpdates",
				"Manual Shipment Updates",
				"1.0",
				"Mark all existing shipping lines for manual update only.",
				null);
		this.ed = ed;		
	}

	@Override
	public void action(FeatureAction action) {		
		
		BOM bom = ed.getControls().getBOM();
		for ( ITransactionSetRow tsr : bom.getData().getShowingRows() ) {
			if ( tsr.getCustomerPOLine() != null ) {
				tsr.getCustomerPOLine().setManualShipmentsOnly(true);
				for ( ITransactionSetRow tsrSplit : tsr.getSplits() ) {
					if ( tsrSplit.getCustomerPOLine() != null )
						tsrSplit.getCustomerPOLine().setManualShipmentsOnly(true);
				}
			}
		}		
		// Rebinding once after the loop refreshes the BOM view with every flag already set.
		bom.rebind();
	}

}
