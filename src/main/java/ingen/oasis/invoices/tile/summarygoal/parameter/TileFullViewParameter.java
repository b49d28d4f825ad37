/*
 * Names the four full-view settings of the summary goal tile, ties each to its string key in the
 * parameter map, and offers a reverse lookup from key to constant.
 */
package ingen.oasis.invoices.tile.summarygoal.parameter;

import java.util.HashMap;
import java.util.Map;

public enum TileFullViewParameter {
	
	WHERE_TO_DISPLAY_TILE ("displayLocation"),
	DISPLAY_NAME          ("displayName"),
	USER_IDS_ENTERED_BY_CREATOR       ("userIds"),
	WORKGROUPS_ENTERED_BY_CREATOR     ("workGroups");
	
	/**
	 * Filled once when the class loads. getByValue returns null for any key not listed here, as
	 * HashMap.get does.
	 */
	private static final Map<String, TileFullViewParameter> parameters =
	        new HashMap<String, TileFullViewParameter>();

	static {
	    parameters.put(DISPLAY_NAME.getValue(), DISPLAY_NAME);
	    parameters.put(WHERE_TO_DISPLAY_TILE.getValue(), WHERE_TO_DISPLAY_TILE); 
	    parameters.put(USER_IDS_ENTERED_BY_CREATOR.getValue(), USER_IDS_ENTERED_BY_CREATOR);
        parameters.put(WORKGROUPS_ENTERED_BY_CREATOR.getValue(), WORKGROUPS_ENTERED_BY_CREATOR);      
	}
	
	private String value;
	
	private TileFullViewParameter(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
	
	public static TileFullViewParameter getByValue(String value) {
		return parameters.get(value);
	}


}
