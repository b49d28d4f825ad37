/*
 * Opens the envelope viewer on the "Invoice" master envelope for the current user, after obtaining
 * a user context and calling tryAccess on it.
 */
package ingen.oasis.invoices.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.datatransfer.EnvelopeViewer;
import istad.chs.datatransfer.MasterEnvelope;
import istad.swing.Message;

/**<br>
 * Displays the envelope viewer for the invoice download folder.<br>
 * <br>
 */
public class ShowInvoiceDownloadFolder extends FeatureWrapper
{

    public ShowInvoiceDownloadFolder()
    {
        super("ingen.oasis.invoices.feature.ShowInvoiceDownloadFolder",
              "Show Invoice Download Folder",
              "1.0",
              "",
              null);
    }

    public void action(FeatureAction action)
    {
        try
        {
            UserContext context = UserLogin.getContext(action.getComponent(), 1048576, 1);
            // Any exception from the context lookup, this access call or building the envelope
            // goes to the catch block below, and no viewer is opened.
            context.tryAccess(1048576, 4);
            MasterEnvelope env = new MasterEnvelope(context, "Invoice");
            if(env != null)
                EnvelopeViewer.activate(action.getComponent(), context, false, env, "Downloads", false);
        }
        catch(Exception ex)
        {
            Message.msg(action.getComponent(), "Error opening order download folder", ex);
        }
    }

}
