/*
 * Feature action that gets a UserContext for the action's component and passes it to the
 * commissioned InvoiceEditor.newInvoice with a null third argument.
 */
package ingen.oasis.invoices.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.invoices.commissioned.InvoiceEditor;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.swing.Message;

public class NewCommissionedInvoice extends FeatureWrapper
{
	public NewCommissionedInvoice()
	{
		super( "ingen.oasis.invoices.feature.NewCommissionedInvoice", "New Commissioned Invoice", "1.0", "Apply agency copy of invoice to a commissioned order", "o5:add" );
	}
	
	public void action( FeatureAction action )
	{
		try
		{
			// If getting the context throws, no editor opens and the exception is shown under
			// "Error creating invoice".
			UserContext context = UserLogin.getContext( action.getComponent(), 1048576, 1 );
			InvoiceEditor.newInvoice( action.getComponent(), context, null );
		}
		catch( Exception ex )
		{
			Message.msg( action.getComponent(), "Error creating invoice", ex );
		}
	}
	
}
