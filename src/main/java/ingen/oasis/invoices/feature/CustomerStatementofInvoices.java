/*
 * A menu feature that obtains a user login context and then opens the customer statement of
 * invoices dialog. A wait cursor shows while it starts, any exception is shown to the user, and
 * the default cursor is restored at the end.
 */
package ingen.oasis.invoices.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.Frame;
import istad.chs.UserLogin;
import istad.chs.payments.CustomerStatementofInvoices_Dialog;
import istad.swing.Message;

public class CustomerStatementofInvoices extends FeatureWrapper
{
  public CustomerStatementofInvoices()
  {
    super( "ingen.oasis.invoices.feature.CustomerStatementofInvoices", "Customer Statement of Invoices", "1.0", "", null );
  }

  public void action( FeatureAction action )
  {
    Frame.setWaitCursor();
    
    try
    {
      // The returned context is not kept; if this call throws, the dialog is not opened.
      UserLogin.getContext( action.getComponent(), 65536, 4 );
      CustomerStatementofInvoices_Dialog.activate( action.getComponent() );
    }
    catch ( Exception ex )
    {
      Message.msg( action.getComponent(), "Could not start quote report builder.", ex );
    }
    
    Frame.setDefaultCursor();
  }
}
