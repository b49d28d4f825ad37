// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.metric.util;

import istad.chs.UserContext;

import java.io.File;

import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;

/** A gauge image of a metric, drawn by jfreechart. */
public abstract class MetricGauge
{
  public abstract JFreeChart createChart();

  public File getAsFile(UserContext context, String strImageName, int nSize) throws Exception
  {
    return getImageFile(createChart(), nSize);
  }

  /**
   * The chart as a square PNG of nSize pixels in a new file of the image folder (setting awi.images,
   * as pages' pictures); null if it cannot be written.
   */
  protected File getImageFile(JFreeChart chart, int nSize)
  {
    try
    {
      File file = File.createTempFile("gauge", ".png", ingen.oasis.core.awi.PhotoImage_model.getImageFolder());
      ChartUtils.saveChartAsPNG(file, chart, nSize, nSize);
      return file;
    }
    catch (Exception ex)
    {
      return null;
    }
  }
}
