/*
 * Removes every tax row from the editor's invoice transaction set, rebinds the bill-of-materials
 * table, and then tells the order transaction set that the invoice changed. Tax rows are gathered
 * in one pass and removed in a second.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.invoices.editor.InvoiceEditor;

import istad.swing.Message;

import java.sql.SQLException;
import java.util.ArrayList;

/******************************************************************************
 * Remove TAX lines from the invoice.
*******************************************************************************/
public class NoTax extends FeatureWrapper
	{
	InvoiceEditor ed;
	
	public NoTax(InvoiceEditor ed)
		{
		super("ingen.oasis.invoices.editor.feature.NoTax",
			"Remove TAX",
			"1.0",
			"Make invoice non-taxable",
			null);
		
		this.ed=ed;
		}
	
	public void action(FeatureAction action)
		{
		TransactionSet tsI=ed.getTransactionSet();
		try
			{
			// Rows are collected first and removed afterwards, so no removal happens while
			// getRows() is being iterated.
			ArrayList <TransactionSetRow> alTAX=new ArrayList<TransactionSetRow>();
			for(ITransactionSetRow row : tsI.getRows())
				{
				TransactionSetRow tsrI=(TransactionSetRow) row;
				if (tsrI.isTax())
					alTAX.add(tsrI);
				}
			
			for(TransactionSetRow r:alTAX)
				r.remove();

			ed.getInvoiceControls().getBOM().rebind();
			}
		catch(SQLException ex)
			{
			Message.msg(action.getComponent(),"Error removing tax line",ex);
			}
		
		// This runs after the try block, so the InvoiceChanged notice is sent even when a removal
		// throws SQLException and the message is shown.
		tsI.getOrderTS().fireAction(tsI,"InvoiceChanged");
		}
	}
