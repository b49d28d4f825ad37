// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.api;

/** Progress of a long web API call: a status line with a percentage, and a request to stop. */
public interface IMonitor {
	void setStatus(int nPercent, String strStatus);

	boolean isStopNowCalled();
}
