// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.nww;

import ingen.oasis.core.awi.IControl;
import ingen.oasis.core.awi.IControlData;
import ingen.oasis.core.awi.PageFrame;
import ingen.oasis.core.awi.nww.controls.Control;

import istad.chs.UserContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** The controls of a web page by name, with the page's user, control data and frame. */
public class ControlRegistry implements IControlRegistry
{
  private final Map<String, IControl> hmControls = new LinkedHashMap<>();
  private final ArrayList<IControlNWW> alComponents = new ArrayList<>();
  private UserContext context;
  private IControlData cd;
  private PageFrame frame;

  public ControlRegistry() { }

  @Override
  public void addComponent(IControlNWW control)
  {
    alComponents.add(control);
    if (control.getName() != null)
      hmControls.put(control.getName(), control);
  }

  /** Registers a control under a name (the name its layout gives it). */
  public void put(String strName, IControl control)
  {
    hmControls.put(strName, control);
  }

  public ArrayList<IControlNWW> getComponents() { return alComponents; }

  @Override
  public IControl getControl(String strName)
  {
    return hmControls.get(strName);
  }

  @Override
  public String getControlValueString(String strName)
  {
    IControl c = getControl(strName);
    return c == null ? null : c.getStringValue();
  }

  @Override
  public String getControlValue(String strName, String strDefault)
  {
    String str = getControlValueString(strName);
    return str == null ? strDefault : str;
  }

  @Override
  public boolean getControlValue(String strName, boolean bDefault)
  {
    String str = getControlValueString(strName);
    if (str == null || str.isEmpty())
      return bDefault;
    return Arrays.asList("y", "yes", "true", "1", "on").contains(str.trim().toLowerCase());
  }

  /** Sets the value of the named control; a name with no control is ignored. */
  @Override
  public void setControlValue(String strName, String strValue)
  {
    IControl c = getControl(strName);
    if (c != null)
      c.setStringValue(strValue);
  }

  @Override
  public ArrayList<IControl> getControlByCSSClass(String strClass)
  {
    ArrayList<IControl> al = new ArrayList<>();
    for (IControl c : alComponents)
      if (c instanceof Control && ((Control)c).getAttribute("css") != null
        && Arrays.asList(((Control)c).getAttribute("css").split("\\s+")).contains(strClass))
        al.add(c);
    return al;
  }

  @Override public IControlData getControlData() { return cd; }
  @Override public void setControlData(IControlData cd) { this.cd = cd; }
  @Override public UserContext getUserContext() { return context; }
  @Override public void setUserContext(UserContext context) { this.context = context; }
  /** Panels put their controls into the page's registry, so it is the page's own. */
  @Override public ControlRegistry getBasePageControlRegistry() { return this; }
  @Override public PageFrame getFrame() { return frame; }
  public void setFrame(PageFrame frame) { this.frame = frame; }

  /** Binds every control to row nRow of the control data. */
  public void bind(IControlData cd, int nRow) throws Exception
  {
    this.cd = cd;
    for (IControl c : alComponents)
      c.bind(cd, nRow);
  }

  @Override
  public void getValues() throws Exception
  {
    for (IControl c : alComponents)
      c.getValues();
  }

  @Override
  public void setValues() throws Exception
  {
    for (IControl c : alComponents)
      c.setValues();
  }
}
