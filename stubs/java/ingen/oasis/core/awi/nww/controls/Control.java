// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.nww.controls;

import ingen.oasis.core.awi.IControl;
import ingen.oasis.core.awi.IControlData;
import ingen.oasis.core.awi.OCSS_StyleSet;
import ingen.oasis.core.awi.nww.AControlFactory;
import ingen.oasis.core.awi.nww.IControlNWW;
import ingen.oasis.core.awi.nww.IControlRegistry;

import istad.chs.UserContext;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import norian.web.widgets.Component;
import norian.web.widgets.Page;
import norian.web.widgets.PageContext;

/**
 * A web control made from a layout entry: it holds a string value, copies it to and from its
 * control data row under its data name (attribute data, else its name), and writes itself as HTML.
 */
public class Control extends Component implements IControlNWW
{
  protected Map<String, String> attrs = new LinkedHashMap<>();
  protected Class<?> owner;
  protected IControl parent;
  protected IControlRegistry cr;
  protected IControlData cd;
  protected int nRow;
  protected String strValue;
  protected boolean bEditable = true;

  /** Takes the layout attributes (see AControlFactory). */
  public void configure(Map<String, String> attrs, Class<?> owner, IControl parent) throws Exception
  {
    this.attrs.putAll(attrs);
    this.owner = owner;
    this.parent = parent;
    strValue = attrs.get("value");
    bEditable = !"false".equals(attrs.get("editable"));
  }

  public String getAttribute(String strName) { return attrs.get(strName); }
  public String getType() { return attrs.getOrDefault("type", "text"); }

  @Override public String getName() { return attrs.get("name"); }

  @Override
  public void initControl(AControlFactory cf, IControlRegistry cr, OCSS_StyleSet set)
  {
    this.cr = cr;
    cr.addComponent(this);
  }

  @Override public ingen.oasis.core.awi.IControlRegistry getControlRegistry() { return cr; }
  @Override public String getStringValue() { return strValue; }
  @Override public void setStringValue(String str) { strValue = str; }
  @Override public Object getNativeValue() { return getStringValue(); }
  @Override public void setNativeValue(Object o) { setStringValue(o == null ? null : String.valueOf(o)); }

  @Override
  public void bind(IControlData cd, int nRow) throws Exception
  {
    this.cd = cd;
    this.nRow = nRow;
  }

  /** The name of the control's value in its control data. */
  protected String getDataName()
  {
    return attrs.getOrDefault("data", getName());
  }

  /** Whether the user enters the value (not a label, button, table, panel or graph). */
  protected boolean isInput()
  {
    return !Arrays.asList("label", "button", "table", "panel", "graph").contains(getType());
  }

  @Override
  public void getValues() throws Exception
  {
    if (cd != null && getDataName() != null && bEditable && isInput())
      cd.setValue(getDataName(), nRow, "check".equals(getType()) ? (Object)isChecked() : getNativeValue());
  }

  /** Whether a check control is ticked ("Y", "true", "yes", "on" or "1"). */
  public boolean isChecked()
  {
    return strValue != null && Arrays.asList("y", "yes", "true", "1", "on").contains(strValue.trim().toLowerCase());
  }

  /**
   * Shows the control data's value (or, with attribute get, what that path of the control data's
   * getters gives); without a data attribute a missing value keeps the one shown.
   */
  @Override
  public void setValues() throws Exception
  {
    if (cd != null && attrs.containsKey("get"))
    {
      setNativeValue(AControlFactory.getProperty(cd, attrs.get("get")));
      return;
    }
    if (cd != null && getDataName() != null)
    {
      Object o = cd.getValue(getDataName(), nRow);
      if (o != null || attrs.containsKey("data"))
        setNativeValue(o);
    }
  }

  @Override
  public void setValues(Page pg, PageContext pc, UserContext context) throws Exception
  {
    setValues();
  }

  @Override public IControlData getControlData() { return cd; }
  @Override public int getRow() { return nRow; }
  @Override public IControl getAWWParent() { return parent; }
  @Override public ArrayList<IControl> getAWWChildren() { return new ArrayList<>(); }
  @Override public Object getAWWConfig() { return attrs; }
  @Override public void setHorizontalAlignment(String str) { attrs.put("align", str); }
  @Override public void setEditable(boolean b) { bEditable = b; }
  @Override public void setDataAttribute(String str) { attrs.put("data", str); }
  @Override public void setDataFormat(String str) { attrs.put("format", str); }
  @Override public void setCaption(String str) { attrs.put("caption", str); }
  @Override public void setCaptionColor(String str) { attrs.put("captionColor", str); }

  @Override
  public void post(PageContext pc)
  {
  }

  /** Writes the control as an HTML block: caption, then the value. */
  @Override
  public void write(PageContext pc, Writer writer) throws IOException
  {
    String strType = getType();
    if ("hidden".equals(strType))
      return;
    writer.write("<div class=\"control " + esc(strType) + (attrs.containsKey("css") ? " " + esc(attrs.get("css")) : "")
      + "\" id=\"" + esc(getName()) + "\">");
    if (attrs.get("caption") != null && !"button".equals(strType))
      writer.write("<label>" + esc(attrs.get("caption")) + "</label> ");
    writeValue(writer);
    writer.write("</div>\n");
  }

  protected void writeValue(Writer writer) throws IOException
  {
    String str = getStringValue();
    switch (getType())
    {
      case "button":
        writer.write("<button name=\"" + esc(attrs.getOrDefault("command", getName())) + "\">"
          + esc(attrs.getOrDefault("caption", getName())) + "</button>");
        break;
      case "label":
        // format="html": the value is an HTML fragment of the control data's (e.g. bold, coloured)
        writer.write("<span>" + ("html".equals(attrs.get("format")) ? (str == null ? "" : str) : esc(str)) + "</span>");
        break;
      case "check":
        writer.write("<input type=\"checkbox\" name=\"" + esc(getName()) + "\"" + (isChecked() ? " checked" : "") + "/>");
        break;
      default:
        writer.write("<input name=\"" + esc(getName()) + "\" value=\"" + esc(str) + "\"" + (bEditable ? "" : " readonly") + "/>");
    }
  }

  public static String esc(Object o)
  {
    if (o == null)
      return "";
    return o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
