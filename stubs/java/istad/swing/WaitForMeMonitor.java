// Stand-in for the host platform, written from its callers.
package istad.swing;

import istad.util.Debug;

/** Progress of a long job: percent done, a status line and comments. */
public class WaitForMeMonitor {
	private int nPercent;
	private String strStatus = "";
	private String strComments = "";

	public synchronized void setStatus(int nPercent, String strStatus) {
		this.nPercent = nPercent;
		this.strStatus = strStatus;
		Debug.log("progress " + nPercent + "%: " + strStatus);
	}

	public synchronized void setComments(String str) {
		strComments = str;
	}

	public synchronized int getPercent() {
		return nPercent;
	}

	public synchronized String getStatus() {
		return strStatus;
	}

	public synchronized String getComments() {
		return strComments;
	}
}
