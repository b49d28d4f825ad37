// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.listing;

import ingen.oasis.interapp.Json;
import istad.chs.UserContext;
import norian.json.JObject;

/** A listing's last search model, kept as JSON text in the user's preferences under a key. */
public class BaseListingPreviousSearch {
	static final String AREA = "listing_previous_search";
	private final String strKey;

	public BaseListingPreviousSearch(String strPreferenceKey) {
		strKey = strPreferenceKey;
	}

	/** The last search, or null when none is saved. */
	public JObject getPreviousSearch(UserContext uc) {
		String s = Json.getUserPreference(uc, AREA, strKey);
		return s.isBlank() ? null : new JObject(s);
	}

	public void setPreviousSearch(UserContext uc, JObject jSearch) {
		Json.setUserPreference(uc, AREA, strKey, jSearch == null ? "" : jSearch.getJSON());
	}
}
