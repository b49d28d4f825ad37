// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.nww.controls;

import ingen.oasis.core.awi.IControl;
import ingen.oasis.core.awi.IControlData;
import ingen.oasis.core.awi.OCSS_StyleSet;
import ingen.oasis.core.awi.Panel;
import ingen.oasis.core.awi.nww.AControlFactory;
import ingen.oasis.core.awi.nww.ContentFactory;
import ingen.oasis.core.awi.nww.IControlNWW;
import ingen.oasis.core.awi.nww.IControlRegistry;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Map;

/**
 * A panel of controls read from its own layout (attribute layout, or class = a Panel class). Its
 * controls join the registry it is made into, so the page finds (and binds, reads, fills) them by name.
 */
public class PanelControl extends Control
{
  private String strLayout;
  private final ArrayList<IControl> alChildren = new ArrayList<>();
  private IControlData cdPanel;
  private int nPanelRow;

  public PanelControl() { }

  public PanelControl(String strLayout, Class<?> owner)
  {
    this.strLayout = strLayout;
    this.owner = owner;
  }

  @Override
  public void configure(Map<String, String> attrs, Class<?> owner, IControl parent) throws Exception
  {
    super.configure(attrs, owner, parent);
    strLayout = attrs.get("layout");
    if (attrs.get("class") != null)
    {
      Panel pnl = (Panel)Class.forName(attrs.get("class")).getDeclaredConstructor().newInstance();
      strLayout = pnl.getLayout();
      this.owner = pnl.getClass();
    }
  }

  @Override
  public void initControl(AControlFactory cf, IControlRegistry cr, OCSS_StyleSet set)
  {
    super.initControl(cf, cr, set);
    try
    {
      alChildren.clear();
      AControlFactory f = cf != null ? cf : new ContentFactory(null, null);
      alChildren.addAll(f.createControls(strLayout, owner, cr, this));
      if (cdPanel != null)
        for (IControl c : alChildren)
        {
          c.bind(cdPanel, nPanelRow);
          c.setValues();
        }
    }
    catch (Exception ex)
    {
      throw new IllegalStateException(ex);
    }
  }

  /** The data the panel's controls show once made. */
  public void setControlData(IControlData cd, int nRow)
  {
    cdPanel = cd;
    nPanelRow = nRow;
  }

  @Override public ArrayList<IControl> getAWWChildren() { return alChildren; }

  @Override
  public String getStringValue()
  {
    return getName();
  }

  @Override
  protected void writeValue(Writer writer) throws IOException
  {
    for (IControl c : alChildren)
      if (c instanceof IControlNWW)
        ((IControlNWW)c).write(null, writer);
  }
}
