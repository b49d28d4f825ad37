// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.listing;

import ingen.oasis.interapp.Json;
import ingen.oasis.interapp.table.TableColumnJson;
import istad.chs.UserContext;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** The listing columns a user chose, kept as JSON text in the user's preferences under a key. */
public class BaseListingColumnPreferences {
	static final String AREA = "listing_columns";
	private final String strKey;

	public BaseListingColumnPreferences(String strPreferenceKey) {
		strKey = strPreferenceKey;
	}

	/** The saved columns in their order; empty when none are saved. */
	public List<TableColumnJson> getPreferences(UserContext uc) {
		List<TableColumnJson> list = new ArrayList<>();
		String s = Json.getUserPreference(uc, AREA, strKey);
		if (!s.isBlank()) {
			JSONArray a = new JSONArray(s);
			for (int n = 0; n < a.length(); n++)
				list.add(new TableColumnJson(Json.toJObject(a.getJSONObject(n))));
		}
		return list;
	}

	public void setPreferences(UserContext uc, List<TableColumnJson> columns) {
		JSONArray a = new JSONArray();
		for (TableColumnJson c : columns)
			a.put(Json.read(c.getJson()));
		Json.setUserPreference(uc, AREA, strKey, a.toString());
	}
}
