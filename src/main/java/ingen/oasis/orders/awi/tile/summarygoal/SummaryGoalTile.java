/*
 * Describes the order summary goal tile to the AWI with fixed values: display name, icon resource
 * path, editor and creator names, description, filter category and the ORDER_SUMMARY_GOAL tile
 * type. Each call returns the same constant.
 */
package ingen.oasis.orders.awi.tile.summarygoal;

import ingen.oasis.core.reportTile.awi.enums.TileType;
import ingen.oasis.interapp.reportTile.ReportTileable;

/**
 * The tile that is displayed on the AWI.
 *
 */
public class SummaryGoalTile implements ReportTileable {

    @Override
    public String getDisplayName() {
        return "Order Summary Goal";
    }

    public String getTileIconFileName() {
        return "/ingen/oasis/orders/awi/tile/summarygoal/statics/SUMMARY_GOAL.svg";
    }

    /**
     * The same editor name is used as the prefix of the editor URIs that DetailCD builds.
     */
    public String getEditorClassPath() {

        return "OrderSummaryGoalEditor";
    }

    public String getCreatorClassPath() {
        return "OrderSummaryGoalCreator";
    }

    @Override
    public TileType getTileType() {
        return TileType.ORDER_SUMMARY_GOAL;
    }

    public String getDescription() {
        return "track order sales against set goals and compare them to last year’s numbers";
    }

    public String getFilterType() {
        return "Orders";
    }
}
