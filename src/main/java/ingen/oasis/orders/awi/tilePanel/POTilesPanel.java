/*
 * Tile panel laid out from OrdersTiles_AWI.jsp that connects its controls on the initial null
 * action event. Controls are looked up by name ("filter", "userid", "tilecontainer") in the
 * control registry, and any missing control is skipped. The user combo is preset to the current
 * user's id, and the tile container is given the same id in both its Swing and web forms. In Swing
 * only, both combos get a FilterByTileTypeAndUserId listener that holds the two combos and the
 * container, so a change in either one refilters the tiles.
 */
package ingen.oasis.orders.awi.tilePanel;

import ingen.oasis.core.awi.IControl;
import ingen.oasis.core.awi.ListPanel;
import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.core.awi.swing.controls.LabeledComboBox;
import ingen.oasis.core.banner.swing.TileContainer;
import ingen.oasis.core.reportTile.awi.event.FilterByTileTypeAndUserId;

public class POTilesPanel extends ListPanel
{
    private final String TILE_CONTAINER_CONTROL = "tilecontainer";

    public POTilesPanel()
    {
        super("OrdersTiles_AWI.jsp");
    }
    
    public void actionPerformed(final ActionEvent e)
    {
        // Only a null event starts initialization, and any other event is ignored.
        if(e == null) 
        {
            initComboBoxes();
            initTileContainer();
        }
    }
    
    
    private void initComboBoxes()
    {
        IControl tileTypeCombo = getFilterComboBox();
        IControl userComboBox = getUserComboBox();
        
        // The container may be null here, and it is passed to the listener without a check.
        if(tileTypeCombo != null)
        {
            initTileTypeComboBoxListener(tileTypeCombo, userComboBox, getTileContainer());
        }
        
        if(userComboBox != null)
        {
            initUserComboBoxListener(userComboBox, tileTypeCombo, getTileContainer());
        }
    }
    
    private void initTileContainer()
    {
        IControl container = getTileContainer();
        if(container != null)
        {
            // The Swing and web TileContainer are different classes, so the cast has to follow the
            // panel kind.
            if(isSwingPanel())
            {
                TileContainer tilesContainer = (TileContainer) container;
                tilesContainer.setCurrentUserId(getControlRegistry().getUserContext().getUserID());
            }
            else if( isWebPanel())
            {
                ingen.oasis.core.banner.nww.TileContainer tilesContainer = (ingen.oasis.core.banner.nww.TileContainer) container;
                tilesContainer.setCurrentUserId(getControlRegistry().getUserContext().getUserID());
            }
        }
    }
    
    private IControl getTileContainer()
    {
        return getControlRegistry().getControl(TILE_CONTAINER_CONTROL);
    }
    
    private void initTileTypeComboBoxListener(IControl tileTypeCombo, IControl userIdComboBox, IControl tilesContainer)
    {
        // On a web panel no listener is added, and the tile-type combo is not wired.
        if(isSwingPanel())
        {
            LabeledComboBox control = (LabeledComboBox) tileTypeCombo;
            control.getComboBox().addActionListener(new FilterByTileTypeAndUserId( getControlRegistry().getUserContext(), tileTypeCombo, userIdComboBox, (TileContainer) tilesContainer));
        }
    }
    
    private IControl getUserComboBox()
    {
        return getControlRegistry().getControl("userid");
    }
    
    private IControl getFilterComboBox()
    {
        return getControlRegistry().getControl("filter");
    }
    
    private void initUserComboBoxListener(IControl userComboBox, IControl tileTypeCombo, IControl tilesContainer)
    {
        // The default user id is set for both Swing and web panels, before the listener is
        // attached.
        userComboBox.setNativeValue(getControlRegistry().getUserContext().getUserID());
        if(isSwingPanel())
        {
            LabeledComboBox control = (LabeledComboBox) userComboBox;
            control.getComboBox().addActionListener(new FilterByTileTypeAndUserId( getControlRegistry().getUserContext(), tileTypeCombo, userComboBox, (TileContainer) tilesContainer));
        }
    }

}
