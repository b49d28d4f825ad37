// Stand-in for the host platform, written from its callers.
package ingen.oasis.specifiers.json;

import org.json.JSONObject;

import ingen.oasis.contacts.json.ContactJson;
import ingen.oasis.salesaccounts.json.SalesAccountJson;
import norian.json.JObject;

/**
 * A specifier row as GetSpecifiers sends it and the browser returns it:
 * {"Role", "ID" (customer), "Name", "Contact": {"DBID", "ID"}, "SalesUser": {"ID"}, "Influence"}.
 */
public class SpecifierJson {
	final JSONObject json;

	public SpecifierJson(JObject jo) {
		this.json = new JSONObject(jo.getJSON());
	}

	public String getRole() {
		return json.optString("Role", null);
	}

	public String getID() {
		return json.optString("ID", null);
	}

	public String getName() {
		return json.optString("Name", null);
	}

	public String getInfluence() {
		return json.optString("Influence", "0");
	}

	public ContactJson getContact() {
		return new ContactJson(json.optJSONObject("Contact"));
	}

	public SalesAccountJson getSalesUser() {
		return new SalesAccountJson(json.optJSONObject("SalesUser"));
	}
}
