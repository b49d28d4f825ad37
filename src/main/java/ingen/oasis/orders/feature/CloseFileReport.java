/*
 * Opens the close-projects-and-orders dialog after getting the user context, and shows a wait
 * cursor while it does so.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.Frame;
import istad.chs.UserLogin;
import istad.chs.reports.standard.CloseProjectsAndOrders_Dialog;
import istad.swing.Message;

public class CloseFileReport extends FeatureWrapper
{
    public CloseFileReport()
    {
        super("ingen.oasis.orders.feature.CloseFileReport", "Close and File Report",   "1.0", "", null);     
    }

    public void action(FeatureAction action)
    {
    	Frame.setWaitCursor();
        try
        {
        	// The returned context is not kept; if this call fails, the dialog is skipped and the
        	// error is shown.
        	UserLogin.getContext(action.getComponent(), 65536, 4);
        	CloseProjectsAndOrders_Dialog.activate(action.getComponent());
        }
        catch(Exception ex)
        {
            Message.msg(action.getComponent(), "Could not start quote report builder.", ex);
        }
    	// This runs after the catch as well, so a failure still restores the default cursor.
    	Frame.setDefaultCursor();
    }
}
