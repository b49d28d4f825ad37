// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.tile;

import ingen.oasis.core.awi.IControlData;
import ingen.oasis.core.awi.ListPanel;
import ingen.oasis.core.awi.Panel;
import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.interapp.tile.creator.ITileCreatorModel;
import ingen.oasis.interapp.tile.creator.TileCreator;
import ingen.oasis.interapp.tile.editor.BaseControlData;
import ingen.oasis.interapp.tile.editor.TileEditor;

/**
 * The host's page around a tile creator or editor view: it shows the view's layout on the page's
 * data; Save makes the tile (an ITileCreatorModel) or saves the edited one (a BaseControlData), then
 * goes Home; Back goes Home.
 */
public class TileViewPage extends ListPanel
{
  public TileViewPage(Panel view)
  {
    super(view.getLayout().startsWith("/") ? view.getLayout()
      : "/" + view.getClass().getPackage().getName().replace('.', '/') + "/" + view.getLayout());
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    if (e == null)
      return;
    IControlData cd = getControlRegistry().getControlData();
    try
    {
      if ("Save".equals(e.getActionCommand()) && cd instanceof ITileCreatorModel)
      {
        ITileCreatorModel model = (ITileCreatorModel)cd;
        TileCreator.create(cd.getContext(), model.getMetricParameters(), model.getTile(), model.getTileUsers(), model.getBatchJobCycle());
      }
      else if ("Save".equals(e.getActionCommand()) && cd instanceof BaseControlData)
      {
        BaseControlData data = (BaseControlData)cd;
        TileEditor.edit(cd.getContext(), data.getMetric(), data.getMetricParameters(), data.getTileUsers(), data.updateMetricSnapShot());
      }
      else if (!"Back".equals(e.getActionCommand()))
        return;
      e.getEnvironment().setNextPage("Home");
    }
    catch (Exception ex)
    {
      throw new RuntimeException(ex);
    }
  }
}
