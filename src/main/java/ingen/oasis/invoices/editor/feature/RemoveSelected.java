/*
 * Removes whatever rows are selected in the editor's bill-of-materials table; which rows go, and
 * how, is decided by the table's removeSelected.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.invoices.editor.InvoiceEditor;
import ingen.oasis.orders.bom.BOM;

/******************************************************************************
 * Remove selected shipping lines or entire item.
*******************************************************************************/
public class RemoveSelected extends FeatureWrapper
	{
	InvoiceEditor ed;
	
	public RemoveSelected(InvoiceEditor ed)
		{
		super("ingen.oasis.invoices.editor.feature.RemoveSelected",
			"Remove selected",
			"1.0",
			"Remove selected shipping or entire item.",
			"RowDelete16.gif");

		this.ed=ed;
		}

	public void action(FeatureAction action)
		{
		// The table is fetched on each action, not stored, so the table the editor holds at that
		// moment is used.
		BOM table=ed.getInvoiceControls().getBOM();
		table.removeSelected();
		}
	}
