/*
 * Builds the list of tile names for a tile-type combo box and rebuilds it every time the model is
 * bound. The list holds the ALL tile name plus the tile name of each registered tile whose type is
 * GOALS or ORDER_SUMMARY, sorted ignoring case. Item indexes point into that list, and the native
 * value of an item is the TileType looked up from its name.
 */
package ingen.oasis.orders.awi.tilePanel;

import ingen.oasis.core.awi.DefaultMultiSelectModel;
import ingen.oasis.core.awi.IComboModel;
import ingen.oasis.core.awi.IControlData;
import ingen.oasis.core.reportTile.awi.enums.TileType;
import ingen.oasis.core.reportTile.registry.ReportTileRegistry;
import ingen.oasis.interapp.reportTile.ReportTileable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class OrdersTileType_model extends DefaultMultiSelectModel implements IComboModel
{
    private List<String> viewAbleTiles = new ArrayList<String>();

    public int getItemCount()
    {
        return viewAbleTiles.size();
    }

    public String getItemStringValue(final int n)
    {
        return viewAbleTiles.get(n);
    }

    public Object getNativeValue(final int n)
    {
        return TileType.getByName(viewAbleTiles.get(n));
    }

    @Override
    public void bind(final IControlData cd, final int nRow) throws Exception
    {
        // The list is rebuilt before the superclass binds, so the combo shows the tiles registered
        // at bind time.
        initValues();
        super.bind(cd, nRow);
    }

    private void initValues()
    {
        final List<ReportTileable> registeredTiles = ReportTileRegistry.getInstance().getAllRegisteredReportTiles();
        // Clearing first keeps repeated binds from adding the same names again.
        viewAbleTiles.clear();

        viewAbleTiles.add(TileType.ALL.getTileName());
        for (final ReportTileable tile : registeredTiles) {
            //only goals and order summary tiles are offered
            if (tile != null && tile.getTileType() != null && (tile.getTileType() == TileType.GOALS || tile.getTileType() == TileType.ORDER_SUMMARY)) {
                viewAbleTiles.add(tile.getTileType().getTileName());
            }
        }

        // ALL is sorted along with the other names, so it is not guaranteed to stay first.
        viewAbleTiles.sort(new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s1.toLowerCase().compareTo(s2.toLowerCase());
            }
        });
    }
}
