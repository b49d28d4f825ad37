/*
 * Describes the order sales-account goals tile to the report-tile registry through constant
 * values: icon path, display name, editor and creator names, GOALS tile type, description and an
 * "Orders" filter type.
 */
package ingen.oasis.orders.awi.tile.goals;

import ingen.oasis.core.reportTile.awi.enums.TileType;
import ingen.oasis.interapp.reportTile.ReportTileable;

public class OrderGoalsTile implements ReportTileable
{

    public String getTileIconFileName()
    {
        return "/ingen/oasis/orders/awi/tile/goals/statics/tile_ordergoal.svg";
    }

    @Override
    public String getDisplayName()
    {
        return "Order Sales Account Goals";
    }

    public String getEditorClassPath()
    {
        // These are bare names, not package-qualified paths, and they are returned as literals.
        return "OrderGoalEditor";
    }

    public String getCreatorClassPath()
    {
        return "OrderGoalCreator";
    }

    @Override
    public TileType getTileType()
    {       
        return TileType.GOALS;
    }

    public String getDescription()
    {
        return "no description available for this tile";
    }

    public String getFilterType()
    {
        return "Orders";
    }

}
