/*
 * Action that hands the internal-notes toggle to the editor's bill-of-materials table; unlike the
 * cancelled-lines toggle, nothing here calls rebind or setValues.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.invoices.editor.InvoiceEditor;

public class ShowINotes extends FeatureWrapper	{
	InvoiceEditor ed;
	public ShowINotes (InvoiceEditor ed)
	{
		super("ingen.oasis.invoices.editor.feature.ShowINotes","Toggle INotes","1.0","Show / hide internal notes.",null);
		this.ed = ed;
	}

	public void action (FeatureAction action)
	{
		ed.getInvoiceControls().getBOM().showINotes();
	}
}
