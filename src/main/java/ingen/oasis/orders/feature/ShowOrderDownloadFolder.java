/*
 * Feature action that opens the "OrderStatus" master envelope in the envelope viewer under a
 * "Downloads" heading, using a user context obtained for the application's frame; any failure is
 * shown as an error message rather than thrown.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.Frame;
import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.datatransfer.EnvelopeViewer;
import istad.chs.datatransfer.MasterEnvelope;
import istad.swing.Message;

public class ShowOrderDownloadFolder extends FeatureWrapper { 
    
    public ShowOrderDownloadFolder() { 
        super("ingen.oasis.orders.feature.ShowOrderDownloadFolder", "Show Order Download Folder", "1.0", "", null);
    } // ShowOrderDownloadFolder
    
    public void action(FeatureAction action) { 
        try { 
            UserContext context = UserLogin.getContext(Frame.getAFrame(), 8192, 4);
            MasterEnvelope env = new MasterEnvelope(context,"OrderStatus");
            // The context is committed before the viewer opens.
            context.commit();
            if (env != null)
                EnvelopeViewer.activate(Frame.getAFrame(), context, false, env, "Downloads", false);
        } catch (Exception ex) { Message.msg(Frame.getAFrame(),"Error opening order download folder", ex); }
        
    } // action
    
} // ShowOrderDownloadFolder
