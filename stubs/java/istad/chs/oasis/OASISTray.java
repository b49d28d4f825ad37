// Stand-in for the host platform, written from its callers.
package istad.chs.oasis;

import istad.util.Debug;

/** The program's notices in the system tray; here they are logged. */
public class OASISTray {
	public static void showInformation(String strTitle, String strText) {
		Debug.log("[tray] " + strTitle + ": " + strText);
	}
}
