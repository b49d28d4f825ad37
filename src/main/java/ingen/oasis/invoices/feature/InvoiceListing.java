/*
 * Feature action that shows the wait cursor, calls UserLogin.getContext with the given arguments,
 * and on success opens the invoice listing report dialog.
 */
package ingen.oasis.invoices.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.Frame;
import istad.chs.UserLogin;
import istad.chs.reports.standard.InvoiceListing_Dialog;
import istad.swing.Message;

public class InvoiceListing extends FeatureWrapper
{

  /**
   * Constructor
   */
  public InvoiceListing()
  {
    super( "ingen.oasis.invoices.feature.InvoiceListing",
           "Invoice Listing",
           "1.0", "", null );
  }
  // -------------------------------------------------------------------------//
  // Actions
  // -------------------------------------------------------------------------//
  public void action( FeatureAction action )
  {
    Frame.setWaitCursor();
    try
    {
      // Its return value is unused; if it throws, the dialog is not opened and the error is shown.
      UserLogin.getContext( action.getComponent(), 65536, 4 );
      InvoiceListing_Dialog.activate( action.getComponent() );
    }
    catch( Exception ex )
    {
      Message.msg( action.getComponent(), "Could not start quote report builder.", ex );
    }
    // Reached after success and after a caught exception, so the cursor is reset either way.
    Frame.setDefaultCursor();
  }
}
