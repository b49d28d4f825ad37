// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.bom;

import ingen.oasis.interapp.Json;
import istad.chs.UserContext;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** The BOM grid columns a user chose, kept as JSON text in the user's preferences under a key. */
public class BaseBOMColumnPreferences {
	static final String AREA = "bom_columns";
	private final String strKey;

	public BaseBOMColumnPreferences(String strPreferenceKey) {
		strKey = strPreferenceKey;
	}

	/** The saved columns in their order; empty when none are saved. */
	public List<BOMColumnJson> getPreferences(UserContext uc) {
		List<BOMColumnJson> list = new ArrayList<>();
		String s = Json.getUserPreference(uc, AREA, strKey);
		if (!s.isBlank()) {
			JSONArray a = new JSONArray(s);
			for (int n = 0; n < a.length(); n++)
				list.add(new BOMColumnJson(a.getJSONObject(n)));
		}
		return list;
	}

	public void setPreferences(UserContext uc, List<BOMColumnJson> columns) {
		JSONArray a = new JSONArray();
		for (BOMColumnJson c : columns)
			a.put(c.json());
		Json.setUserPreference(uc, AREA, strKey, a.toString());
	}
}
