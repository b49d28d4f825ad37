// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.preferences;

import java.util.HashMap;
import java.util.Map;

/** Preferences that last for the user's session only. */
public class UserSessionArea {
	private final Map<String, String> values = new HashMap<>();

	public String get(String strKey, String strDefault) {
		return values.getOrDefault(strKey, strDefault);
	}

	public void set(String strKey, String strValue) {
		values.put(strKey, strValue);
	}

	/** Forgets the preference and every one whose key starts with it. */
	public void resetSessionPreference(String strKey) {
		values.keySet().removeIf(k -> k.startsWith(strKey));
	}
}
