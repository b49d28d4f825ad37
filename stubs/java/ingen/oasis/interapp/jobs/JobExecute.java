// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.jobs;

import istad.chs.UserContext;

/** A background job the host's scheduler runs for a user. */
public interface JobExecute {
	void run(UserContext context, JobData jd);
}
