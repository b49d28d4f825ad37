/*
 * A menu feature that obtains a user login context and then opens the materials shipping dialog. A
 * wait cursor shows while it starts, any exception is shown to the user, and the default cursor is
 * restored at the end.
 */
package ingen.oasis.invoices.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.Frame;
import istad.chs.UserLogin;
import istad.chs.reports.standard.MaterialsShipping_dialog;
import istad.swing.Message;

public class EstShippingDate extends FeatureWrapper
{
  public EstShippingDate()
  {
    super( "ingen.oasis.invoices.feature.EstShippingDate", "Est. Shipping Date", "1.0", "", null );
  }

  public void action( FeatureAction action )
  {
    Frame.setWaitCursor();
    
    try
    {
      // The returned context is not kept; if this call throws, the dialog is not opened.
      UserLogin.getContext( action.getComponent(), 65536, 4 );
      MaterialsShipping_dialog.activate( action.getComponent() );
    }
    catch ( Exception ex )
    {
      Message.msg( action.getComponent(), "Could not start quote report builder.", ex );
    }
    
    Frame.setDefaultCursor();
  }
}
