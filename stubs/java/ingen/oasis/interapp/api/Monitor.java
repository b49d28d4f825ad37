// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.api;

/** A monitor that writes each status line to standard error; stopNow() asks the call to stop. */
public class Monitor implements IMonitor {
	private volatile boolean bStop;

	@Override
	public void setStatus(int nPercent, String strStatus) {
		System.err.println("[" + nPercent + "%] " + strStatus);
	}

	@Override
	public boolean isStopNowCalled() {
		return bStop;
	}

	public void stopNow() {
		bStop = true;
	}
}
