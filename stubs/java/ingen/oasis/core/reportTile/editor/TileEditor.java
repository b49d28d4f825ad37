// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.reportTile.editor;

import ingen.oasis.core.awi.ListPanel;
import ingen.oasis.core.awi.event.ActionEvent;

import istad.chs.UserContext;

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
}
