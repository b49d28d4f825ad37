/*
 * Action that hands the notes toggle to the editor's bill-of-materials table; any state change and
 * redraw happen inside showNotes.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.invoices.editor.InvoiceEditor;

public class ShowNotes extends FeatureWrapper	{
	InvoiceEditor ed;
	public ShowNotes (InvoiceEditor ed)
	{
		super("ingen.oasis.invoices.editor.feature.ShowNotes","Toggle Notes","1.0","Show / hide notes.",null);
		this.ed = ed;
	}

	public void action (FeatureAction action)
	{
		ed.getInvoiceControls().getBOM().showNotes();
	}
}
