/*
 * Saves the invoice and closes the editor window only when the save reports success; a failed save
 * leaves the window open with its changes.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.invoices.editor.InvoiceEditor;

/******************************************************************************
 * Save invoice and close customer invoice editor
 * window.
*******************************************************************************/
public class SaveAndClose extends FeatureWrapper
	{
	InvoiceEditor ed;
	
	public SaveAndClose(InvoiceEditor ed)
		{
		super("ingen.oasis.invoices.editor.feature.SaveAndClose",
			"Save and close",
			"1.0",
			"Save changes and close window.",
			null);
		
		this.ed=ed;
		}
	
	public void action(FeatureAction action)
		{
		// The return value of closeWindow is not checked here.
		boolean b=ed.save();
		if (b==true)
			ed.closeWindow();
		}
	}
