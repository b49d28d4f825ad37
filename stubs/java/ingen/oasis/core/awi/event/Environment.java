// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.event;

import ingen.oasis.core.awi.IControlRegistry;
import ingen.oasis.core.awi.PageFrame;

import istad.chs.UserContext;

import java.io.File;

/** Where a page action runs: its frame, registry and user. */
public class Environment
{
  private final PageFrame frame;

  public Environment(PageFrame frame)
  {
    this.frame = frame;
  }

  public IControlRegistry getControlRegistry() { return frame.getControlRegistry(); }
  public UserContext getContext() { return frame.getControlRegistry().getUserContext(); }
  public void setNextPage(String strPage) { frame.setNextPage(strPage); }
  public void reloadFrame() throws Exception { frame.reload(); }
  public void saveFile(File file, String strName) throws Exception { frame.saveFile(file, strName); }
}
