/*
 * Names the keys of a tile's display settings, pairing each constant with the string used as its
 * map key and control id, with a reverse lookup from that string back to the constant.
 */
package ingen.oasis.orders.awi.tile.summarygoal.parameter;

import java.util.HashMap;
import java.util.Map;

public enum TileFullViewParameter {

	WHERE_TO_DISPLAY_TILE("displayLocation"),
	DISPLAY_NAME("displayName"),
	USERS_TILE_CREATED_FOR("usersTileCreatedFor"),
	USER_IDS_ENTERED_BY_CREATOR("userIds"),
	WORKGROUPS_ENTERED_BY_CREATOR("workGroups"),	
	SHOULD_TILE_SHOW_EARNINGS("showearnings");
	
	/**
	 * Filled once by the static block with all six constants.
	 */
	private static final Map<String, TileFullViewParameter> parameters = new HashMap<String, TileFullViewParameter>();

	static {

		parameters.put(DISPLAY_NAME.value, DISPLAY_NAME);
		parameters.put(WHERE_TO_DISPLAY_TILE.value, WHERE_TO_DISPLAY_TILE);
		parameters.put(USERS_TILE_CREATED_FOR.value, USERS_TILE_CREATED_FOR);
		parameters.put(USER_IDS_ENTERED_BY_CREATOR.value, USER_IDS_ENTERED_BY_CREATOR);
		parameters.put(WORKGROUPS_ENTERED_BY_CREATOR.value, WORKGROUPS_ENTERED_BY_CREATOR);		
		parameters.put(SHOULD_TILE_SHOW_EARNINGS.value, SHOULD_TILE_SHOW_EARNINGS);		
	}

	private String value;

	/**
	 * This allows each constant to have a corresponding string representation.
	 */
	 private TileFullViewParameter(String value) {

		this.value = value;
	}

	public String getValue() {

		return this.value;
	}

	/**
	 * Returns null for any string that no constant was registered under.
	 */
	public static TileFullViewParameter getByValue(String value) {

		return parameters.get(value);
	}
}
