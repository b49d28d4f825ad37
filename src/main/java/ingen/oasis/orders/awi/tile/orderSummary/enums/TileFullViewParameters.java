/*
 * Names the six display parameter keys kept in a tile's full view settings and maps each key back
 * to its constant; ControlEditorData uses it to classify and read display parameters.
 */
package ingen.oasis.orders.awi.tile.orderSummary.enums;

import java.util.HashMap;
import java.util.Map;

public enum TileFullViewParameters {
    WHERE_TO_DISPLAY_TILE("displayLocation"),
    DISPLAY_NAME("displayName"),
    USERS_TILE_CREATED_FOR("usersTileCreatedFor"),
    USER_IDS_ENTERED_BY_CREATOR("userIds"),
    WORKGROUPS_ENTERED_BY_CREATOR("workGroups"),
    SHOULD_TILE_SHOW_EARNINGS("showearnings");

    /**
     * Declared above the static block so it exists when the block fills it.
     */
    private static final Map<String, TileFullViewParameters> parameters
            = new HashMap<String, TileFullViewParameters>();

    static {
        parameters.put(DISPLAY_NAME.value, DISPLAY_NAME);
        parameters.put(WHERE_TO_DISPLAY_TILE.value, WHERE_TO_DISPLAY_TILE);
        parameters.put(USERS_TILE_CREATED_FOR.value, USERS_TILE_CREATED_FOR);
        parameters.put(USER_IDS_ENTERED_BY_CREATOR.value, USER_IDS_ENTERED_BY_CREATOR);
        parameters.put(WORKGROUPS_ENTERED_BY_CREATOR.value, WORKGROUPS_ENTERED_BY_CREATOR);
        parameters.put(SHOULD_TILE_SHOW_EARNINGS.value, SHOULD_TILE_SHOW_EARNINGS);
    }


    private String value;

    private TileFullViewParameters(String value){
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Matches the stored key, not the constant name: "userIds" gives USER_IDS_ENTERED_BY_CREATOR,
     * while "USER_IDS_ENTERED_BY_CREATOR" or any unknown key returns null.
     */
    public static TileFullViewParameters getByValue(String value) {
        return parameters.get(value);
    }
}
