// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.preferences;

import istad.chs.UserContext;

import norian.pref.IArea;

import java.util.prefs.Preferences;

/** A user's stored preferences (kept under the user's ID in the Java preferences store). */
public class OldUserArea implements IArea {
	private final Preferences node;

	public OldUserArea(UserContext context, String strUserID) {
		node = Preferences.userRoot().node("oasis/users/" + (strUserID == null ? "" : strUserID));
	}

	public String get(String strKey, String strDefault) {
		return node.get(strKey, strDefault);
	}

	public int get(String strKey, int nDefault) {
		return node.getInt(strKey, nDefault);
	}

	public void set(String strKey, String strValue) {
		node.put(strKey, strValue == null ? "" : strValue);
	}

	public void set(String strKey, int nValue) {
		node.putInt(strKey, nValue);
	}
}
