// Stand-in for the host platform, written from its callers.
package ingen.oasis.salesaccounts.json;

import org.json.JSONObject;

/** A sales user as the browser sends it: {"ID": ...}. */
public class SalesAccountJson {
	final JSONObject json;

	public SalesAccountJson(JSONObject json) {
		this.json = json == null ? new JSONObject() : json;
	}

	public String getID() {
		return json.optString("ID", null);
	}
}
