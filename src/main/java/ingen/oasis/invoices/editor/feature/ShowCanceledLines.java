/*
 * Menu action that flips the bill-of-materials flag for cancelled lines in the invoice editor,
 * then refreshes the table.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.invoices.editor.InvoiceEditor;
import ingen.oasis.orders.bom.BOM;

public class ShowCanceledLines extends FeatureWrapper	{
	InvoiceEditor ed;
	public ShowCanceledLines (InvoiceEditor ed)
	{
		super("ingen.oasis.invoices.editor.feature.ShowCanceledLines","Toggle Cancelled","1.0","Show / hide canceled lines.",null);
		this.ed = ed;
	}

	public void action (FeatureAction action)
	{
		BOM table = ed.getInvoiceControls().getBOM();
        table.getData().setShowCancelledLines(!table.getData().getShowCancelledLines());
        // The flag alone changes nothing on screen, so the table is rebound and its values are set
        // again, in that order, after the flag flips.
        table.rebind();
        table.setValues();
	}
}
