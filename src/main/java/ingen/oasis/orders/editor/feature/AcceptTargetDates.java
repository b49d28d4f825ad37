/*
 * After the user confirms with "Yes", switches the bill of materials to its shipping view. It then
 * calls acceptDates on every shipment line of each showing row and of that row's splits, passing
 * the row's customer PO line each time. Finally it rebinds the view so the accepted dates are
 * shown.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM;
import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.swing.Question;

public class AcceptTargetDates extends FeatureWrapper
{
	OrderEditor ed;

	public AcceptTargetDates(OrderEditor ed)
	{
		super("ingen.oasis.orders.editor.feature.AcceptTargetDates", "Accept Targets", "1.0", "Accept target dates.", null);
		this.ed = ed;
	}

	public void action(FeatureAction action)
	{
			String strRC = Question.question(
				action.getComponent(),
				"Accept target dates for PO# " + ed.getTransactionSet().getCustomerPO().getPONumber(),
				"A shipment is considered late if it ships or is projected to ship after a target date. Accepting the current schedule or schedule date will remove late shipment warnings.",
				"Yes",
				"No");
			// Only the exact "Yes" answer proceeds; a null or any other answer leaves every
			// shipment line unchanged.
			if (strRC != null && strRC.equals("Yes")) {
				BOM bom = ed.getControls().getBOM();

                bom.viewShipping();
				for (ITransactionSetRow tsr : bom.getShowingTransactionSetRows()) {
					for (CHSC_SHIPMENTLINE line : tsr.getShipments()) {
						line.acceptDates(tsr.getCustomerPOLine());
					}
					// Split shipments accept dates against the parent row's customer PO line, not
					// one taken from the split itself.
					for (ITransactionSetRow tsrSplit : tsr.getSplits()) {
						for (CHSC_SHIPMENTLINE line : tsrSplit.getShipments()) {
							line.acceptDates(tsr.getCustomerPOLine());
						}
					}
				}

				bom.rebind();
			}
	}
}
