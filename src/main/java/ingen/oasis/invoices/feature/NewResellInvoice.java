/*
 * Feature action that gets a UserContext and opens a new invoice in the resell InvoiceEditor,
 * whose newInvoice here takes only the component and context.
 */
package ingen.oasis.invoices.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.invoices.resell.InvoiceEditor;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.swing.Message;

public class NewResellInvoice extends FeatureWrapper
{
	public NewResellInvoice()
	{
		super( "ingen.oasis.invoices.feature.NewResellInvoice", "New Resell Invoice", "1.0", "Create new combind resell invoice (vendor and customer)", "NewResell.gif" );
	}
	
	public void action( FeatureAction action )
	{
		try
		{
			// Any exception from getting the context or opening the editor is shown as "Error
			// creating invoice".
			UserContext context = UserLogin.getContext( action.getComponent(), 1048576, 1 );
			InvoiceEditor.newInvoice( action.getComponent(), context );
		}
		catch( Exception ex )
		{
			Message.msg( action.getComponent(), "Error creating invoice", ex );
		}
	}
	
}
