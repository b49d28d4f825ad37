/*
 * Job that downloads order status from each active manufacturer whose specialization can receive,
 * collecting the downloads in the "OrderStatus" master envelope. run walks the manufacturers,
 * commits after each specialization lookup, runs each receive in its own transaction context, and
 * records a short result per manufacturer in a status string. showEnvelope then opens the envelope
 * filled by the latest run. main boots the system on a database connection and runs the job once
 * with no job data.
 */
package ingen.oasis.orders.feature.orderstatus;

import ingen.oasis.batch.service.OASISUserContext;
import ingen.oasis.core.BootSequence;
import ingen.oasis.core.SystemIntalizer;
import ingen.oasis.interapp.jobs.JobData;
import ingen.oasis.interapp.jobs.JobExecute;

import istad.chs.DBLogin;
import istad.chs.UserContext;
import istad.chs.datatransfer.EnvelopeViewer;
import istad.chs.datatransfer.MasterEnvelope;
import istad.chs.orders.Specialization;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

import java.awt.Component;
import java.sql.Connection;

import norian.util.Debug;

public class OrderStatusBackgroundProcess implements JobExecute {

    MasterEnvelope env;
    /**
     * run does not clear this, so a second run on the same instance appends to the earlier text.
     */
    StringBuilder sbStatus = new StringBuilder();
    
    public void run(UserContext context, JobData jd) { 
        try {
            env = new MasterEnvelope(context,"OrderStatus");
            if (jd != null)
                jd.setSummary("Scanning all active manufacturers for connectivity with order status downloads.");
            Debug.getInstance().log("Scanning all active manufacturers for connectivity with order status downloads.");
            for (CHSC_MANUFACTURERS mfg : CHSC_MANUFACTURERS_Factory.getInstance().getManufacturers(context, true)) {
                Specialization spec = Specialization.getManufacturerSpecialization(context, mfg.getManufacturerID());
                context.commit();
                // A manufacturer with no specialization is skipped without any status entry.
                if (spec == null) continue;
                // try-with-resources closes contextR at the end of every iteration, including
                // after continue or an exception.
                try (UserContext contextR = context.startTransaction()) {
                    Debug.getInstance().log(2,mfg.getManufacturerName()+" class="+spec.getClass().getName()+" canReceive()="+spec.canReceive());
                    // Manufacturers that cannot receive are also skipped without a status entry.
                    if (!spec.canReceive()) continue;
                    if (jd != null)
                        jd.setSummary("Downloading order status for "+mfg.getManufacturerName());
                    Debug.getInstance().log("**** Downloading order status for "+mfg.getManufacturerName()+" class="+spec.getClass().getName());
                    spec.receive(contextR, mfg, env, System.currentTimeMillis());
                    sbStatus.append(mfg.getManufacturerName()+" downloaded. ");
                    if (jd != null)
                        jd.setSummary("Downloading complete for "+mfg.getManufacturerName());
                    Debug.getInstance().log("Downloading complete for "+mfg.getManufacturerName());
                } catch (Exception ex) { 
                    Debug.getInstance().log(ex);
                    sbStatus.append(mfg.getManufacturerName()+" exception. ");
                }
            }
        } catch (Exception ex) { Debug.getInstance().log(ex); }
    } // run
    
    public String getStatuString() { 
        return sbStatus.toString();
    }
    
    /**
     * Before any run, env is null and is passed to the viewer as such.
     */
    public void showEnvelope(Component cmp, UserContext context) { 
        EnvelopeViewer.activate(cmp, context, false, env, "Order Status Download");
    } // showEnvelope
    
    public static void main(String[] args) { 
        try { 
            SystemIntalizer.beforeDatabaseConnect();
            SystemIntalizer.getPreferencesPath();
            Connection conn = DBLogin.getAnyConnection();
            UserContext context = new OASISUserContext(conn);
            SystemIntalizer.prepareCaches(context.getAnyConnection());
            BootSequence.boot(context);
            Debug.getInstance().setLoggingLevel(3);
            OrderStatusBackgroundProcess i = new OrderStatusBackgroundProcess();
            // With null job data, progress goes only to the debug log, because every setSummary
            // call is guarded.
            i.run(context, null);
            context.commit();
        } catch (Exception ex) { Debug.getInstance().log(ex); }
        // Exits whether or not an exception was caught above.
        System.exit(0);
    } // main
    
} // OrderStatusBackgroundProcess
