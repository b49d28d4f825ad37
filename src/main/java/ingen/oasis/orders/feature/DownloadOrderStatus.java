/*
 * Receives order status from manufacturers on a background thread, then shows the collected
 * envelope. The last thread is kept in a field, so a click while it is still running only shows a
 * message and starts no second download. The worker gets a context and prepares a master envelope.
 * For each manufacturer from the factory, it asks the manufacturer's specialization to receive
 * into that envelope under one shared ID, with tray notices before and after each receive.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.datatransfer.EnvelopeViewer;
import istad.chs.datatransfer.MasterEnvelope;
import istad.chs.oasis.OASISTray;
import istad.chs.orders.Specialization;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.swing.Message;
import istad.util.Debug;

import java.awt.Component;

public class DownloadOrderStatus extends FeatureWrapper
{       
    /**
     * Holds the last download thread started; it is null until the first click and is checked for
     * liveness on each later click.
     */
    Thread  th = null;
    public DownloadOrderStatus()
    {
        super("ingen.oasis.orders.feature.DownloadOrderStatus",  "Receive Order Status",  "1.0", "", null);     
    }


    public void action(FeatureAction action)
    {
        if (th != null && th.isAlive())
        {
            Message.msg(action.getComponent(), "Download already running", "Download already running - please wait for the download to complete.");
        }
        else
        {
            // The runnable keeps only the component; the user context is obtained inside the
            // thread.
            th = new Thread(new DownloadThread(action.getComponent()));
            th.start();
        }
    }
    
    private class DownloadThread implements Runnable
    {
        Component   cmp;
        
        public DownloadThread(Component cmp)
        {
            this.cmp = cmp;
        }
        
            //  Go through the manufacturers and receive the order status for
            //  each one whose specialization can receive it
        public void run()
        {
            try
            {
                    UserContext	context = UserLogin.getContext(null, 8192, 4);
                    MasterEnvelope  env = new MasterEnvelope(context, "OrderStatus");
                    // Old entries are pruned before any new download is added.
                    env.pruneOld(context);
                    // One timestamp is taken once and passed to every receive, so all downloads
                    // from this run share one ID.
                    long    lID = System.currentTimeMillis();
                    
                    for (CHSC_MANUFACTURERS mfg: CHSC_MANUFACTURERS_Factory.getInstance().getManufacturers(context, true))
                    {
                        Specialization   spec = Specialization.getManufacturerSpecialization(context, mfg.getManufacturerID());
                        // This commit runs after every specialization lookup, including ones that
                        // return null.
                        context.commit();
                        if (spec != null)
                        {
                            // The inner catch logs a failing manufacturer and goes on, so one
                            // failed receive does not stop the rest.
                            try
                            {
	                            if (spec.canReceive())
	                            {
	                                OASISTray.showInformation("Order Status Download", "Downloading order status for " + mfg.getManufacturerName());
	                                spec.receive(context, mfg, env, lID);
	                                OASISTray.showInformation("Order Status Download", "Download complete for " + mfg.getManufacturerName());
	                                context.commit();
	                            }
                            }
                            catch(Exception ex)
                            {
                                Debug.log(ex);
                            }
                        }
                    }
                    // The viewer opens on the stored component after all manufacturers are
                    // processed, even when some of them failed.
                    EnvelopeViewer.activate(cmp, context, false, env, "Order Status Download");
            }
            catch(Exception ex)
            {
                // Failures outside the loop, such as getting the context or creating the envelope,
                // are only logged and the user sees no message.
                Debug.log(ex);
            }
        }
        
    }
}
