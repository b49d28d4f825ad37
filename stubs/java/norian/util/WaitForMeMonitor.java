// Stand-in for the host platform, written from its callers.
package norian.util;

/** Progress of a long job: percent done and what it is doing. */
public class WaitForMeMonitor {
	private volatile int nPercent;
	private volatile String strStatus;

	public void setStatus(int nPercent, String strStatus) {
		this.nPercent = nPercent;
		this.strStatus = strStatus;
	}
}
