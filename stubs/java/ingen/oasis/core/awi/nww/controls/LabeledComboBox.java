// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.nww.controls;

import ingen.oasis.core.awi.DefaultMultiSelectModel;
import ingen.oasis.core.awi.IComboModel;
import ingen.oasis.core.awi.IControl;
import ingen.oasis.core.awi.IControlData;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;
import java.util.Objects;

/** A web combo box: its items come from an IComboModel (layout attribute model). */
public class LabeledComboBox extends Control
{
  private IComboModel model;

  @Override
  public void configure(Map<String, String> attrs, Class<?> owner, IControl parent) throws Exception
  {
    super.configure(attrs, owner, parent);
    if (attrs.get("model") != null)
      model = (IComboModel)Class.forName(attrs.get("model")).getDeclaredConstructor().newInstance();
  }

  public IComboModel getModel() { return model; }

  @Override
  public void bind(IControlData cd, int nRow) throws Exception
  {
    super.bind(cd, nRow);
    if (model != null)
      model.bind(cd, nRow);
  }

  /** The index of the item shown, or -1. */
  public int getSelectedIndex()
  {
    if (model != null && strValue != null)
      for (int i = 0; i < model.getItemCount(); i++)
        if (strValue.equals(model.getItemStringValue(i)))
          return i;
    return -1;
  }

  /** Shows the item with this text, or whose native value has this text; else keeps the text. */
  @Override
  public void setStringValue(String str)
  {
    strValue = str;
    if (model != null && str != null && getSelectedIndex() < 0)
      for (int i = 0; i < model.getItemCount(); i++)
        if (str.equals(String.valueOf(model.getNativeValue(i))))
        {
          strValue = model.getItemStringValue(i);
          break;
        }
  }

  @Override
  public Object getNativeValue()
  {
    int n = getSelectedIndex();
    return n >= 0 ? model.getNativeValue(n) : strValue;
  }

  @Override
  public void setNativeValue(Object o)
  {
    if (model != null)
      for (int i = 0; i < model.getItemCount(); i++)
        if (Objects.equals(model.getNativeValue(i), o))
        {
          strValue = model.getItemStringValue(i);
          return;
        }
    setStringValue(o == null ? null : String.valueOf(o));
  }

  @Override
  protected void writeValue(Writer writer) throws IOException
  {
    writer.write("<select name=\"" + esc(getName()) + "\">");
    if (model instanceof DefaultMultiSelectModel && ((DefaultMultiSelectModel)model).isAllowOmit())
      writer.write("<option></option>");
    for (int i = 0; model != null && i < model.getItemCount(); i++)
    {
      String str = model.getItemStringValue(i);
      writer.write("<option" + (Objects.equals(str, strValue) ? " selected" : "") + ">" + esc(str) + "</option>");
    }
    writer.write("</select>");
  }
}
