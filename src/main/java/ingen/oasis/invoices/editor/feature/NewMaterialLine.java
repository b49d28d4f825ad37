/*
 * Adds a material row to a commissioned transaction set and moves focus in the bill-of-materials
 * table to that row; for any other kind of transaction set the action does nothing.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.commissioned.TransactionSet;
import ingen.oasis.invoices.editor.InvoiceEditor;

/******************************************************************************
 * Allow entry of material to order and customer invoice.
*******************************************************************************/
public class NewMaterialLine extends FeatureWrapper
	{
	InvoiceEditor ed;

	public NewMaterialLine(InvoiceEditor ed)
		{
		super("ingen.oasis.invoices.editor.feature.NewMaterialLine",
			"New Material Line",
			"1.0",
			"Add new material line to order and invoice.",
			null);
		
		this.ed=ed;
		}

	public void action(FeatureAction action)
		{
		// Only the commissioned TransactionSet offers addMaterialRow, so other set types are
		// skipped without a message.
		if (ed.getTransactionSet() instanceof TransactionSet)
			{
			TransactionSet tsrComm=(TransactionSet) ed.getTransactionSet();
			ITransactionSetRow tsr=tsrComm.addMaterialRow();
			// Rebind comes before requestFocus so the new row is part of the table when focus is
			// asked for it.
			ed.getInvoiceControls().getBOM().rebind();
			ed.getInvoiceControls().getBOM().requestFocus(tsr);	
			}
		}
		
	}
