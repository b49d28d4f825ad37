/*
 * Names the settings of a tile's full view, with each constant holding its string key. Keys
 * resolve back to their constant through a map that the static block fills once all five constants
 * exist.
 */
package ingen.oasis.orders.awi.tile.goals.enums;

import java.util.HashMap;
import java.util.Map;

public enum TileFullViewParameters {
	DISPLAY_NAME("displayName"), DISPLAY_LOCATION_OPTIONS("displayLocation"), USERS_TILE_CREATED_FOR(
			"usersTileCreatedFor"), DONT_CREATE_TILE_FOR_CREATOR("dontCreateForAuthor"),
			SHOW_AGENCY_GOAL_TO_ACCOUNTS("showAgencyGoal");

	/**
	 * Keyed by each constant's value; the five values differ, so each constant keeps its own
	 * entry.
	 */
	private static final Map<String, TileFullViewParameters> parameters = new HashMap<String, TileFullViewParameters>();
	
	private String value;
	
	static {
		parameters.put(DISPLAY_NAME.value, DISPLAY_NAME);
		parameters.put(DISPLAY_LOCATION_OPTIONS.value, DISPLAY_LOCATION_OPTIONS);
		parameters.put(USERS_TILE_CREATED_FOR.value, USERS_TILE_CREATED_FOR);
		parameters.put(DONT_CREATE_TILE_FOR_CREATOR.value, DONT_CREATE_TILE_FOR_CREATOR);
		parameters.put(SHOW_AGENCY_GOAL_TO_ACCOUNTS.value, SHOW_AGENCY_GOAL_TO_ACCOUNTS);
	}
	
	TileFullViewParameters(final String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
	
	/**
	 * The match is exact and case-sensitive, so an unknown key such as "DisplayName" returns null.
	 */
	public static TileFullViewParameters getByValue(String value) {
		return parameters.get(value);
	}

}
