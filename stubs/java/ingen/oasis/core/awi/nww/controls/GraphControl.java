// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.nww.controls;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

/** A chart of the page: its value is a chart image file or a graph model, shown as an image or as the model's text. */
public class GraphControl extends Control
{
  private Object graph;

  @Override public Object getNativeValue() { return graph; }

  @Override
  public void setNativeValue(Object o)
  {
    graph = o;
    strValue = o == null ? null : String.valueOf(o);
  }

  @Override
  protected void writeValue(Writer writer) throws IOException
  {
    if (graph instanceof File)
      writer.write("<img src=\"" + esc(((File)graph).toURI()) + "\"/>");
    else
      writer.write("<div class=\"graph\">" + esc(strValue) + "</div>");
  }
}
