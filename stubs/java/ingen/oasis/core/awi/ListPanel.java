// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi;

import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.core.awi.event.ActionListener;

/**
 * A web page whose controls its layout file lists (see nww.AControlFactory). The page acts in
 * actionPerformed: with null when a link opens it, then with each button or task bar command.
 */
public class ListPanel implements ActionListener
{
  private final String strLayout;
  private PageFrame frame;

  public ListPanel(String strLayout)
  {
    this.strLayout = strLayout;
  }

  public String getLayout() { return strLayout; }

  void setFrame(PageFrame frame) { this.frame = frame; }

  public IControlRegistry getControlRegistry() { return frame == null ? null : frame.getControlRegistry(); }

  @Override
  public void actionPerformed(ActionEvent e)
  {
  }

  /** Pages run in the web renderer; a Swing window shows the Swing form of IControlUIFactory content instead. */
  public boolean isWebPanel() { return frame != null; }
  public boolean isSwingPanel() { return false; }
  public PageFrame getWebPanel() { return frame; }

  protected boolean isNextButton(ActionEvent e) { return isCommand(e, "Next"); }
  protected boolean isDoneButton(ActionEvent e) { return isCommand(e, "Done"); }
  protected boolean isBackButton(ActionEvent e) { return isCommand(e, "Back"); }

  private static boolean isCommand(ActionEvent e, String str)
  {
    return e != null && str.equalsIgnoreCase(e.getActionCommand());
  }
}
