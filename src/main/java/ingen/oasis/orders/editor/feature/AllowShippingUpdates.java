/*
 * Feature that clears the manual-shipments-only flag on the customer PO line of every row showing
 * in the order's BOM, and on those rows' splits, then rebinds the table.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM;
import ingen.oasis.orders.editor.OrderEditor;

/**
 * This feature turns off manual-shipments-only on all order lines so shipping can update automatically.
 * <p>
 * 
 */
public class AllowShippingUpdates extends FeatureWrapper
	{
	OrderEditor ed;

	/**
	 * Constructs feature
	 * 
	 * @param ed
	 *          order editor
	 * 
	 */
	public AllowShippingUpdates(OrderEditor ed)
		{
		super("ingen.oasis.orders.editor.feature.AllowShippingUpdates", "Allow Shipping Updates", "1.0", "Mark all existing shipping lines to allow auto updates.", null);
		this.ed = ed;
		}

	public void action(FeatureAction action)
		{
		BOM bom = ed.getControls().getBOM();
		for (ITransactionSetRow tsr : bom.getData().getShowingRows())
			{
			// A row without a customer PO line is skipped together with all its splits. A split
			// without its own PO line is also skipped.
			if (tsr.getCustomerPOLine() != null)
				{
				tsr.getCustomerPOLine().setManualShipmentsOnly(false);
				for (ITransactionSetRow tsrSplit : tsr.getSplits())
					if (tsrSplit.getCustomerPOLine() != null)
						tsrSplit.getCustomerPOLine().setManualShipmentsOnly(false);
				}
			}
		// Rebinding makes the table reflect the changed flags.
		bom.rebind();
		}

	}
