/*
 * Saves the invoice, closes the editor and starts a new invoice, stopping at the first step that
 * returns false. With no transaction set the user is told there is nothing to save, and exceptions
 * from these steps are shown as messages.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.invoices.editor.InvoiceEditor;

import istad.swing.Message;

/******************************************************************************
 * Save this invoice and create a new one. 
*******************************************************************************/
public class SaveAndNew extends FeatureWrapper
	{
	InvoiceEditor ed;
	
	public SaveAndNew(InvoiceEditor ed)
		{
		super("ingen.oasis.invoices.editor.feature.SaveAndNew",
			"Save and New",
			"1.0",
			"Save this invoice and create a new one.",
			null);
		
		this.ed=ed;
		}
	
	public void action(FeatureAction action)
		{
		if (ed.getTransactionSet()==null)
			{
			Message.msg(ed,"Nothing to save","Please complete this invoice first");
			return;
			}
			
		// The returned context is not used.
		ed.getTransactionSet().getContext();
		try
			{
			if (ed.save())
				{
				// newAfterSave runs only after a successful close, so a window that does not close
				// keeps its invoice.
				if (ed.closeWindow())
					ed.newAfterSave();
				}
			}
		catch(Exception ex)
			{
			Message.msg(ed,"Error creating new order",ex);
			}
		}
	}
