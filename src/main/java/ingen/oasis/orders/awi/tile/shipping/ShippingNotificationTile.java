/*
 * Describes the tile to its host: its icon, name, description, filter type and view file, the
 * editor page used both to create and to edit it, and the snapshot generator class.
 */
package ingen.oasis.orders.awi.tile.shipping;

import ingen.oasis.interapp.tile.ITile;

/**
 * describes and maintains the Shipping Notification Tile
 *
 */
public class ShippingNotificationTile implements ITile {

    public String getIconFilePath() {
        return "/ingen/oasis/orders/awi/tile/shipping/SHIPPING_NOTIFICATION.svg";
    }

    public String getCreatorPageId() {
        return "ShippingNotificationTileEditor";
    }

    public String getEditorPageId() {
        return "ShippingNotificationTileEditor";
    }

    public String getName() {
        return "Shipping Notification";
    }

    /**
     * Points at DataGenerator, which builds this tile's snapshot data on each run.
     */
    public String getMetricClassPath() {
        return DataGenerator.class.getName();
    }

    public String getTileViewPath() {
        return "/ingen/oasis/orders/awi/tile/shipping/ShippingNotificationTile_AWI.xml";
    }

    public String getDescription() {
        return "generate emailed shipping updates to internal staff and customers";
    }
    
    public String getFilterType() {
        return "Orders";
    }
    
}
