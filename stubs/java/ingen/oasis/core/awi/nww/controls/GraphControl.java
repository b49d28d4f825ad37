// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.nww.controls;

import ingen.oasis.core.metric.util.MetricGauge;

import norian.iui.graph.model.IGraphModel;
import norian.web.widgets.graph2.chartjs.ChartJs;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

/**
 * A chart of the page: its value is a chart image file, a gauge (drawn to an image file) or a graph
 * model, shown as an image or as the model's Chart.js configuration (attribute data-chart) for the
 * browser to draw.
 */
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
    Object o = graph;
    if (o instanceof MetricGauge)
      try
      {
        o = ((MetricGauge)o).getAsFile(cr == null ? null : cr.getUserContext(), getName(), 200);
      }
      catch (Exception ex)
      {
        throw new IOException("Cannot draw the gauge " + getName() + ": " + ex.getMessage(), ex);
      }
    if (o instanceof File)
      writer.write("<img src=\"" + esc(((File)o).toURI()) + "\"/>");
    else if (graph instanceof IGraphModel)
    {
      ChartJs chart = new ChartJs();
      chart.setGraphModel((IGraphModel)graph);
      writer.write("<div class=\"graph\" data-chart=\"" + esc(chart.getChartData()) + "\"></div>");
    }
    else
      writer.write("<div class=\"graph\">" + esc(strValue) + "</div>");
  }
}
