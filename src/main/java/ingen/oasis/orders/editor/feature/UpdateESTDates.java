/*
 * Recalculates estimated dates on the displayed order lines by stamping each line's released date
 * with the database clock and letting the row recompute its estimates.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM;
import ingen.oasis.orders.commissioned.TransactionSetRow;
import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.UserContext;

import java.util.Date;

public class UpdateESTDates
extends FeatureWrapper {
	OrderEditor ed;

	public UpdateESTDates(OrderEditor ed) {
		super("ingen.oasis.orders.editor.feature.UpdateESTDates","Update EST Dates","1.0","Recalculate ESD dates on each line after order has sat for several days.",null);
		this.ed = ed;
	}

	@Override
    public void action(FeatureAction action) {
		BOM bom = ed.getControls().getBOM();
    	UserContext context = bom.getData().getTransactionSet().getContext();
    	// The timestamp is read once, so every updated line gets the same released date.
    	Date now = context.getDBTime();
		for (ITransactionSetRow tsr : bom.getData().getShowingRows()) {
			// Only rows of the concrete TransactionSetRow type that are not yet transmitted are
			// touched. Hidden rows are left alone, and the release date is set before
			// updateEstimated runs.
			if (tsr instanceof TransactionSetRow && !tsr.isTransmitted()) {
			    tsr.getCustomerPOLine().setReleasedDate(now);
				TransactionSetRow tsrC = (TransactionSetRow) tsr;
				tsrC.updateEstimated();
			}
		}
	    bom.rebind();
	}
}
