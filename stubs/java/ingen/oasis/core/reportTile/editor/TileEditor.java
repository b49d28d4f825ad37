// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.reportTile.editor;

import ingen.oasis.core.awi.HostCalls;
import ingen.oasis.core.awi.ListPanel;
import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.core.banner.util.BannerCreator;
import ingen.oasis.core.metric.DataRow;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.MetricJob;
import ingen.oasis.core.metric.util.MetricUtil;
import ingen.oasis.core.reportTile.parameters.BaseMetricParameter;
import ingen.oasis.interapp.tile.UserId;

import istad.chs.UserContext;

import java.util.List;

/** The page that edits a tile: its controls show the metric's parameters; Save (or Done) saves them. */
public class TileEditor extends ListPanel
{
  public TileEditor(String strLayout)
  {
    super(strLayout);
  }

  public BaseControlEditorData getControlData()
  {
    return (BaseControlEditorData)getControlRegistry().getControlData();
  }

  public UserContext getContext()
  {
    return getControlRegistry().getUserContext();
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    if (e == null || e.getActionCommand() == null)
      return;
    String str = e.getActionCommand().toLowerCase();
    if (str.contains("save") || str.contains("done"))
      try
      {
        getControlRegistry().getValues();
        getControlData().saveMetricAndCommitChangesToDB();
      }
      catch (Exception ex)
      {
        throw new IllegalStateException(ex);
      }
  }

  /** Saves new parameters into the tile's metric, gives the users banners, and retakes the snapshot when the calculation changed. */
  public static void edit(UserContext uc, METRIC metric, BaseMetricParameter parms, List<UserId> alUsers, boolean bRecalculate) throws Exception
  {
    metric.setCalculationParameters(parms.getCalculationParameterString());
    metric.setFullViewParameters(parms.getTileFullViewParameterString());
    if (parms.getParametersString() != null)
      metric.setParameters(parms.getParametersString());
    metric.save(DataRow.connection(uc));
    for (String str : parms.getNewUserIdsWIthBanner())
      HostCalls.call(HostCalls.make(BannerCreator.class, parms, metric, uc), "createAndSaveNewBanner", str);
    if (bRecalculate)
    {
      MetricUtil.deleteSnapShotHistory(uc, metric.getMetricID(), metric.getDBID());
      new MetricJob().run(uc, metric);
    }
  }
}
