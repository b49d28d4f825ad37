// Stand-in for the host platform, written from its callers.
package ingen.oasis.contacts.json;

import org.json.JSONObject;

/** A contact as the browser sends it: {"DBID": ..., "ID": ...}. */
public class ContactJson {
	final JSONObject json;

	public ContactJson(JSONObject json) {
		this.json = json == null ? new JSONObject() : json;
	}

	public String getDBID() {
		return json.optString("DBID", null);
	}

	public int getID() {
		return json.optInt("ID", 0);
	}
}
