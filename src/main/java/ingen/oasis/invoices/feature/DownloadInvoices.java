/*
 * A feature that downloads invoices from each manufacturer on a background thread and then shows
 * what was collected. action starts at most one thread at a time and refuses while the last one is
 * alive. The thread asks each manufacturer's specialization to receive into one shared
 * MasterEnvelope, with tray notices before and after. A failure for one manufacturer is logged and
 * the loop moves on; the envelope viewer opens at the end.
 */
package ingen.oasis.invoices.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.invoices.Specialization;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.datatransfer.EnvelopeViewer;
import istad.chs.datatransfer.MasterEnvelope;
import istad.chs.oasis.OASISTray;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.swing.Message;
import istad.util.Debug;

import java.awt.Component;

public class DownloadInvoices extends FeatureWrapper
{
  /**
   * The most recent download thread, kept so a second request can be refused while it is running.
   */
  Thread th = null;
  
  public DownloadInvoices()
  {
    super( "ingen.oasis.invoices.feature.DownloadInvoices", "Receive Invoices", "1.0", "", null );
  }

  @Override
  public void action( FeatureAction action )
  {
    if ( ( th != null ) && ( th.isAlive() ) )
    {
      Message.msg( action.getComponent(), "Download already running", "Download already running - please wait for the download to complete." );
    }
    else
    {
      th = new Thread( new DownloadThread( action.getComponent() ) );
      th.start();
    }
  }
  
  private class DownloadThread implements Runnable
  {
    Component cmp;
    
    public DownloadThread( Component cmp )
    {
      this.cmp = cmp;
    }
    
    public void run()
    {
      try
      {
        UserContext context = UserLogin.getContext( null, 1048576, 4 );

        // One envelope is shared by every manufacturer, so the viewer at the end shows all of them
        // together.
        MasterEnvelope env = new MasterEnvelope( context, null );
        
        for ( CHSC_MANUFACTURERS mfg : CHSC_MANUFACTURERS_Factory.getInstance().getManufacturers( context, true ) )
        {
          Specialization spec = Specialization.getManufacturerSpecialization( context, mfg.getManufacturerID() );
          // Commits after each specialization lookup, whether or not that manufacturer can
          // receive.
          context.commit();
          
          if ( spec != null )
          {
            try
            {
              if ( spec.canReceive() )
              {
                OASISTray.showInformation( "Invoice Download", "Downloading invoices for " + mfg.getManufacturerName() );
                spec.receive( context, mfg, env, System.currentTimeMillis() );
                OASISTray.showInformation( "Invoice Download", "Download complete for " + mfg.getManufacturerName() );
                
                // Commits each manufacturer's download before going on to the next one.
                context.commit();
              }
            }
            catch ( Exception ex )
            {
              Debug.log( ex );
            }
          }
        }
        
        // Opens once, after every manufacturer has been tried, even if some of them failed.
        EnvelopeViewer.activate( cmp, context, false, env, "Invoice Download" );
      }
      catch ( Exception ex )
      {
        Debug.log( ex );
      }
    }
  }
}
