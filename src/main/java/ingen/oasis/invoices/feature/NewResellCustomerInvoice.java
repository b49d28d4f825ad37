/*
 * Feature action that gets a UserContext for the action's component and hands it to the resell
 * customer InvoiceEditor, with null as the third argument.
 */
package ingen.oasis.invoices.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.invoices.resell.customer.InvoiceEditor;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.swing.Message;

public class NewResellCustomerInvoice extends FeatureWrapper
{
  /**
   * Constructor
   */
  public NewResellCustomerInvoice()
  {
    super( "ingen.oasis.invoices.feature.NewResellCustomerInvoice", "New Customer Invoice", "1.0", "Create new customer invoice for resell transaction", "NewResell.gif" );
  }

  public void action( FeatureAction action )
  {
    try
    {
      // A failure in either call lands in the catch, which shows the exception under "Error
      // creating invoice".
      UserContext context = UserLogin.getContext( action.getComponent(), 1048576, 1 );
      InvoiceEditor.newInvoice( action.getComponent(), context, null );
    }
    catch( Exception ex )
    {
      Message.msg( action.getComponent(), "Error creating invoice", ex );
    }
  }
}
