// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.reportTile.awi.event;

import ingen.oasis.core.awi.HostCalls;
import ingen.oasis.core.awi.IControl;
import ingen.oasis.core.banner.swing.TileContainer;

import istad.chs.UserContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** When a tile filter combo changes, the tile container shows the chosen user's tiles (the type combo is kept for the container to read). */
public class FilterByTileTypeAndUserId implements ActionListener
{
  private final UserContext context;
  private final IControl tileType;
  private final IControl userId;
  private final TileContainer container;

  public FilterByTileTypeAndUserId(UserContext context, IControl tileType, IControl userId, TileContainer container)
  {
    this.context = context;
    this.tileType = tileType;
    this.userId = userId;
    this.container = container;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    if (container == null)
      return;
    if (userId != null)
      HostCalls.call(container, "setCurrentUserId", userId.getStringValue());
  }
}
