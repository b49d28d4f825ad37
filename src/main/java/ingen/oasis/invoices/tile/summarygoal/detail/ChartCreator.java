/*
 * Renders the summary-goal chart as HTML. getHtml forwards to a private helper, which packs the
 * user context, the detail page URI and the data type into a WebControlData and renders the
 * Chart_AWI.jsp template with that control data through the interapp Display.
 */
package ingen.oasis.invoices.tile.summarygoal.detail;

import ingen.oasis.invoices.tile.summarygoal.controldata.WebControlData;
import ingen.oasis.invoices.tile.summarygoal.detail.model.DataType;

import istad.chs.UserContext;

public class ChartCreator {

  public static String getHtml(UserContext context, DataType dataType, String detailPageUri)
      throws Exception {
    return  getChartDisplay(context, detailPageUri, dataType);
  }

  private static String getChartDisplay(UserContext context, String detailPageUri,
      DataType dataType) throws Exception {
    WebControlData cd = new WebControlData();
    cd.setContext(context);
    cd.setURI(detailPageUri);
    cd.setDataType(dataType);
    return (new ingen.oasis.interapp.web.Display(context,
        "/ingen/oasis/invoices/tile/summarygoal/Chart_AWI.jsp", cd)
        .getHtml());
  }

}
