// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi;

import ingen.oasis.core.awi.nww.controls.PanelControl;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Content made from a layout file (see nww.AControlFactory), shown on a page or in a Swing window. */
public class Panel implements IControlUIFactory
{
  private final String strLayout;
  private IControlData cd;
  private int nRow;
  private String strUri;

  public Panel(String strLayout)
  {
    this.strLayout = strLayout;
  }

  public String getLayout() { return strLayout; }

  /** The URI of the object the panel shows. */
  public void setUri(String str) { strUri = str; }
  public String getUri() { return strUri; }

  /** The data the panel's controls show, and its row. */
  public void setControlData(IControlData cd, int nRow)
  {
    this.cd = cd;
    this.nRow = nRow;
  }

  @Override
  public norian.web.widgets.Component getNWWComponent()
  {
    PanelControl pc = new PanelControl(strLayout, getClass());
    if (cd != null)
      pc.setControlData(cd, nRow);
    return pc;
  }

  /** A Swing form of the layout: a caption and a field per control, showing the control data's values. */
  @Override
  public java.awt.Component getSwingComponent()
  {
    JPanel pnl = new JPanel(new GridLayout(0, 2, 4, 4));
    try
    {
      Element root = ingen.oasis.core.awi.nww.AControlFactory.readLayout(strLayout, getClass());
      for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
        if (n instanceof Element && "Control".equals(n.getNodeName()))
        {
          Element el = (Element)n;
          Object o = cd == null || el.getAttribute("data").isEmpty() ? el.getAttribute("value") : cd.getValue(el.getAttribute("data"), nRow);
          pnl.add(new JLabel(el.hasAttribute("caption") ? el.getAttribute("caption") : el.getAttribute("name")));
          pnl.add(new JTextField(o == null ? "" : o.toString()));
        }
    }
    catch (Exception ex)
    {
      pnl.add(new JLabel(ex.getMessage()));
    }
    return pnl;
  }
}
