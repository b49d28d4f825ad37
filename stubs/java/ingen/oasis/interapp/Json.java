// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp;

import istad.chs.UserContext;
import norian.json.JArray;
import norian.json.JObject;

import org.json.JSONArray;
import org.json.JSONObject;

/** Moves JSON between the host's JObject/JArray and org.json, as text; and keeps JSON text in user preferences. */
public final class Json {
	private Json() {
	}

	public static JObject toJObject(JSONObject o) {
		return new JObject(o.toString());
	}

	public static JArray toJArray(JSONArray a) {
		return new JArray(a.toString());
	}

	public static JSONObject read(JObject j) {
		return j == null ? new JSONObject() : new JSONObject(j.getJSON());
	}

	public static JSONArray read(JArray j) {
		return j == null ? new JSONArray() : new JSONArray(j.getJSON());
	}

	/** The text saved under key in the user's preference area, or "" when none. */
	public static String getUserPreference(UserContext uc, String strArea, String strKey) {
		String s = uc.getUserPreferences(strArea).get(strKey, "");
		return s == null ? "" : s;
	}

	public static void setUserPreference(UserContext uc, String strArea, String strKey, String strValue) {
		uc.getUserPreferences(strArea).set(strKey, strValue);
	}
}
