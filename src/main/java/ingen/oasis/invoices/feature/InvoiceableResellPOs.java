/*
 * Feature action that shows the wait cursor, calls UserLogin.getContext, and on success opens the
 * invoiceable POs report dialog.
 */
package ingen.oasis.invoices.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.Frame;
import istad.chs.UserLogin;
import istad.chs.reports.standard.InvoiceablePOs_dialog;
import istad.swing.Message;

public class InvoiceableResellPOs extends FeatureWrapper
{
	/**
	 * Constructor
	 */
	public InvoiceableResellPOs()
	{
		super( "ingen.oasis.invoices.feature.InvoiceableResellPOs", "Invoiceable Resell POs", "1.0", "", null );
	}
	// -----------------------------------------------------------------------//
	// Actions
	// -----------------------------------------------------------------------//
	public void action( FeatureAction action )
	{
		Frame.setWaitCursor();
		try
		{
			// The context is not kept; a failure here skips the dialog and is reported in a
			// message.
			UserLogin.getContext( action.getComponent(), 65536, 4 );
			InvoiceablePOs_dialog.activate( action.getComponent() );
		}
		catch( Exception ex )
		{
			Message.msg( action.getComponent(), "Could not start quote report builder.", ex );
		}
		// Runs on both the success path and the caught-exception path, restoring the default
		// cursor.
		Frame.setDefaultCursor();
	}
}
