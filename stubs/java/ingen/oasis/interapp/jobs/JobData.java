// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.jobs;

/** The record of one run of a background job: what it is doing now (its summary). */
public class JobData {
	private final String strName;
	private String strSummary;

	public JobData(String strName) {
		this.strName = strName;
	}

	public String getName() {
		return strName;
	}

	/** Sets what the job is doing; the stand-in also logs it. */
	public void setSummary(String strSummary) {
		this.strSummary = strSummary;
		System.err.println(strName + ": " + strSummary);
	}

	public String getSummary() {
		return strSummary;
	}
}
