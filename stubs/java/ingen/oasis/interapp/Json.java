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
		return HostCall.make(JObject.class, o.toString());
	}

	public static JArray toJArray(JSONArray a) {
		return HostCall.make(JArray.class, a.toString());
	}

	public static JSONObject read(JObject j) {
		return j == null ? new JSONObject() : new JSONObject((String) HostCall.call(j, "getJSON"));
	}

	public static JSONArray read(JArray j) {
		return j == null ? new JSONArray() : new JSONArray((String) HostCall.call(j, "getJSON"));
	}

	/** The text saved under key in the user's preference area, or "" when none. */
	public static String getUserPreference(UserContext uc, String strArea, String strKey) {
		Object area = HostCall.call(uc, "getUserPreferences", strArea);
		Object o = HostCall.call(area, "get", strKey, "");
		return o == null ? "" : o.toString();
	}

	public static void setUserPreference(UserContext uc, String strArea, String strKey, String strValue) {
		HostCall.call(HostCall.call(uc, "getUserPreferences", strArea), "set", strKey, strValue);
	}
}
