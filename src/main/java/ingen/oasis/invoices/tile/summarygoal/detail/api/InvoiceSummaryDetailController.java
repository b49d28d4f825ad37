/*
 * Handles an API request that changes the data type filter of the invoice summary goal detail. It
 * reads the filter value and the URL-encoded page URI from the JSON request, and keeps only the
 * part after ?PageID= as the detail page URI. It saves the filter under a per-metric session area,
 * then puts the chart HTML from ChartCreator into the response's html field. If either value is
 * blank, the html field gets a fixed No Data message instead and nothing is saved.
 */
package ingen.oasis.invoices.tile.summarygoal.detail.api;

import ingen.oasis.core.awi.JavaScriptEscapeRoutines;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.reportTile.session.SessionSaver;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.api.IProcessAPI;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.invoices.tile.summarygoal.detail.ChartCreator;
import ingen.oasis.invoices.tile.summarygoal.detail.SessionKey;
import ingen.oasis.invoices.tile.summarygoal.detail.model.DataType;

import istad.chs.UserContext;

import java.sql.SQLException;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

public class InvoiceSummaryDetailController implements IProcessAPI {
  private final String DATA_TYPE_FILTER_KEY="dataTypeFilter";
  private final String URI_KEY = "uri";

  @Override
  public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest,
      MimeMessage mm) throws Exception {
    String dataTypeValue = getDataTypeFilterValue(jRequest);
    String detailPageUri = getDetailPageUri(jRequest);
    if (isValidRequest(dataTypeValue, detailPageUri)) {
      // Saving comes before rendering, and a failed save is only logged, so the chart is still
      // rendered.
      saveFiltersValue(ctx.getUserContext(), dataTypeValue, detailPageUri);
      String contentPanelHtml = getNewContentHtml(ctx.getUserContext(), dataTypeValue, detailPageUri);
      jResponse.set("html", contentPanelHtml);
    } else {
      jResponse.set("html", getNoDataErrorMsg());
    }
    return jResponse;
  }

  private static boolean isValidRequest(String dataTypeValue, String detailPageUri) {
    return !NString.isBlank(dataTypeValue) && !NString.isBlank(detailPageUri);
  }

  private String getNewContentHtml(UserContext context, String dataTypeValue, String detailPageUri)  {

    try {
      // DataType.getByName maps the request string to the enum; any exception while rendering is
      // logged, and the null returned here is stored as the html field.
      return ChartCreator.getHtml(context, DataType.getByName(dataTypeValue), detailPageUri);
    } catch (Exception ex) {
      Debug.getInstance().log(ex);
      return null;
    }
  }

  private String getDataTypeFilterValue(JObject jRequest) {
    return jRequest.getStringForKey(DATA_TYPE_FILTER_KEY);
  }

  private String getDetailPageUri(JObject jRequest) {
    String uri = JavaScriptEscapeRoutines.getInstance().url_decode(jRequest.getStringForKey(URI_KEY));
    // Example: a decoded uri of page.jsp?PageID=abc yields abc. With no ?PageID= the split gives
    // one token, so the result is null, which isValidRequest rejects.
    String [] tokens = uri.split("\\?PageID=");
    // No PageID part means there is no detail page to show
    return tokens.length > 1 ? tokens[1] : null;
  }

  private String getNoDataErrorMsg() {
    return "<h3> No Data...</h3>";
  }

  private void saveFiltersValue(UserContext context, String dataTypeValue, String detailPageUri) {
    try {
      SessionSaver sessionSaver = new SessionSaver(context, getSessionAreaKey(context,
          detailPageUri));
      sessionSaver.setParameter(SessionKey.DATA_TYPE_FILTER.getValue(), dataTypeValue);
    } catch (Exception ex) {
      Debug.getInstance().log(ex);
    }

  }

  private String getSessionAreaKey(UserContext context, String detailPageUri) {
    StringBuilder key = new StringBuilder();
    key.append(SessionKey.SESSION_AREA.getValue()).append("_");
    // The key is InvoiceSummaryTile_ plus the metric URI, the same scheme SummaryGoalDetail reads
    // with.
    key.append(getMetricUri(context, detailPageUri));
    return key.toString();
  }

  private String getMetricUri(UserContext context, String detailPageUri) {
    try {
      URIToObject objectCreator = new URIToObject(detailPageUri);
      // If the URI resolves to an object other than a METRIC, the cast throws ClassCastException.
      // That exception is not caught here; it reaches saveFiltersValue's Exception handler, so the
      // filter is not saved.
      METRIC metric = (METRIC) objectCreator.getFirstTransactionDBO(context);
      return new URICreator(metric).getURI();
    } catch (SQLException ex) {
      Debug.getInstance().log(ex);
      return null;
    }
  }

}
