// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.preferences;

import java.util.HashMap;
import java.util.Map;

import norian.pref.IArea;

/** Preferences that last for the user's session only. */
public class UserSessionArea implements IArea {
	private final Map<String, String> values = new HashMap<>();

	public String get(String strKey, String strDefault) {
		return values.getOrDefault(strKey, strDefault);
	}

	public int get(String strKey, int nDefault) {
		String s = values.get(strKey);
		try {
			return s == null ? nDefault : Integer.parseInt(s.trim());
		} catch (NumberFormatException ex) {
			return nDefault;
		}
	}

	public void set(String strKey, String strValue) {
		values.put(strKey, strValue);
	}

	public void set(String strKey, int nValue) {
		values.put(strKey, String.valueOf(nValue));
	}

	/** Forgets the preference and every one whose key starts with it. */
	public void resetSessionPreference(String strKey) {
		values.keySet().removeIf(k -> k.startsWith(strKey));
	}
}
