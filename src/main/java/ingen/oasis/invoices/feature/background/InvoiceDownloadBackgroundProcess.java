/*
 * Runs a scheduled download of invoices from manufacturers into one shared MasterEnvelope. For
 * each manufacturer the factory returns (called with the flag true), run looks up its
 * Specialization and, when that reports it can receive, calls receive with the envelope. It
 * commits after each lookup and after each download. Per-manufacturer failures are appended to a
 * status buffer read through getStatuString. showEnvelope shows the envelope built by run, so run
 * must come first. main boots a standalone context and runs the job with no JobData.
 */
package ingen.oasis.invoices.feature.background;

import ingen.oasis.batch.service.OASISUserContext;
import ingen.oasis.core.BootSequence;
import ingen.oasis.core.SystemIntalizer;
import ingen.oasis.interapp.jobs.JobData;
import ingen.oasis.interapp.jobs.JobExecute;
import ingen.oasis.invoices.Specialization;

import istad.chs.DBLogin;
import istad.chs.UserContext;
import istad.chs.datatransfer.EnvelopeViewer;
import istad.chs.datatransfer.MasterEnvelope;
import istad.chs.oasis.OASISTray;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

import java.awt.Component;
import java.sql.Connection;

import norian.util.Debug;

public class InvoiceDownloadBackgroundProcess implements JobExecute
{
	/**
	 * Assigned only at the start of run, so it is null until run is called.
	 */
	MasterEnvelope env;
	/**
	 * Gets one "<name> exception. " entry per failing manufacturer and is never cleared, so
	 * repeated runs on one instance keep appending.
	 */
	StringBuilder sbStatus = new StringBuilder();

	public void run(UserContext context, JobData jd)
	{
		try
		{
			env = new MasterEnvelope(context, "Invoice");
			// jd is null when started from main.
			if (jd != null)
			{
				jd.setSummary("Scanning all active manufacturers for connectivity with invoice downloads.");
			}

			Debug.getInstance().log("Scanning all active manufacturers for connectivity with invoice downloads.");
			for (CHSC_MANUFACTURERS mfg : CHSC_MANUFACTURERS_Factory.getInstance().getManufacturers(context, true))
			{
				Specialization spec = Specialization.getManufacturerSpecialization(context, mfg.getManufacturerID());
				// Commits the lookup's work even when the manufacturer has no specialization or
				// its download later fails.
				context.commit();

				if (spec != null)
				{
					// A failing manufacturer is logged and recorded here so the loop goes on to
					// the next one.
					try
					{
						if (spec.canReceive())
						{
							OASISTray.showInformation("Invoice Download", "Downloading invoices for " + mfg.getManufacturerName());

							spec.receive(context, mfg, env, System.currentTimeMillis());
							OASISTray.showInformation("Invoice Download", "Download complete for " + mfg.getManufacturerName());
							// Reached only after a receive that did not throw.
							context.commit();
						}
					}
					catch (Exception ex)
					{
						istad.util.Debug.log(ex);
						sbStatus.append(mfg.getManufacturerName() + " exception. ");
					}
				}
			}
		}
		catch (Exception ex)
		{
			// Errors outside the per-manufacturer try, such as creating the envelope, listing
			// manufacturers or the specialization lookup, end the whole scan and are only logged,
			// not added to sbStatus.
			Debug.getInstance().log(ex);
		}
	}

	public String getStatuString()
	{
		return sbStatus.toString();
	}

	public void showEnvelope(Component cmp, UserContext context)
	{
		EnvelopeViewer.activate(cmp, context, false, env, "Invoice Download");
	}

	public static void main(String[] args)
	{
		try
		{
			// Startup order: initialize before connecting, build the context from the connection,
			// then fill caches and boot with that context.
			SystemIntalizer.beforeDatabaseConnect();
			SystemIntalizer.getPreferencesPath();

			Connection conn = DBLogin.getAnyConnection();

			UserContext context = new OASISUserContext(conn);
			SystemIntalizer.prepareCaches(context.getAnyConnection());
			BootSequence.boot(context);
			Debug.getInstance().setLoggingLevel(3);
			InvoiceDownloadBackgroundProcess i = new InvoiceDownloadBackgroundProcess();
			i.run(context, null);
			context.commit();
		}
		catch (Exception ex)
		{
			Debug.getInstance().log(ex);
		}
		// Exits with status 0 even when an exception was logged.
		System.exit(0);
	}
}
