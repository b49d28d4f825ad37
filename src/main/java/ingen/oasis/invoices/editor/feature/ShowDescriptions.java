/*
 * Action that asks the editor's bill-of-materials table to show or hide line descriptions; the
 * toggle and any redraw happen inside showDescriptions, not here.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.invoices.editor.InvoiceEditor;

public class ShowDescriptions extends FeatureWrapper	{
	InvoiceEditor ed;
	public ShowDescriptions (InvoiceEditor ed)
	{
		super("ingen.oasis.invoices.editor.feature.ShowDescriptions","Toggle Descriptions","1.0","Show / hide descriptions.",null);
		this.ed = ed;
	}

	public void action (FeatureAction action)
	{
		ed.getInvoiceControls().getBOM().showDescriptions();
	}
}
