/*
 * Handles a JSON API call that changes the data type shown on an order summary detail page. It
 * reads a data type and a page URI from the request. It saves the data type in a session area
 * keyed by the metric's URI and then writes chart HTML into the response's "html" field. A blank
 * value or a chart failure yields a fixed "No Data" heading instead. Failures in saving or
 * rendering are logged and never propagated.
 */
package ingen.oasis.orders.awi.tile.orderSummary.nww.tile.api;

import ingen.oasis.core.awi.JavaScriptEscapeRoutines;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.reportTile.session.SessionSaver;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.api.IProcessAPI;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.orders.awi.tile.orderSummary.detail.displaycreator.chartcreator.ChartCreator;
import ingen.oasis.orders.awi.tile.orderSummary.detail.model.DataType;
import ingen.oasis.orders.awi.tile.orderSummary.detail.session.SessionKey;

import istad.chs.UserContext;

import java.sql.SQLException;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

public class OrderSummaryDetailController implements IProcessAPI {

    private final String DATA_TYPE_FILTER_KEY = "dataTypeFilter";
    private final String URI_KEY = "uri";

    public JObject process(APIContext ctx,
                           IMonitor mon,
                           JObject jResponse,
                           JObject jRequest,
                           MimeMessage mm) throws Exception {

        String dataTypeValue = getDataTypeFilterValue(jRequest);
        String detailPageUri = getDetailPageUri(jRequest);

        // Both values must be non-blank; a URI without a PageID part yields null here, so the
        // request falls into the no-data branch.
        if (isValidRequest(dataTypeValue, detailPageUri)){
            // The save happens before rendering, and a failed save is only logged, so chart HTML
            // is still returned.
            saveFiltersValue(ctx.getUserContext(), dataTypeValue, detailPageUri);
            String contentPanelHtml = getNewContentHtml(ctx.getUserContext(), dataTypeValue, detailPageUri);
            jResponse.set("html", contentPanelHtml);
        }
        else{
            jResponse.set("html", getNoDataErrorMsg());
        }
        return jResponse;
    }



    private static boolean isValidRequest(String dataTypeValue, String detailPageUri) {
        return !NString.isBlank(dataTypeValue) && !NString.isBlank(detailPageUri);
    }

    private String getNewContentHtml(UserContext context, String dataTypeValue, String detailPageUri) {
        try {
            return ChartCreator.getHtml(context, DataType.getByName(dataTypeValue), detailPageUri);
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
            return getNoDataErrorMsg();
        }
    }

    private String getDataTypeFilterValue(JObject jRequest) {
        return jRequest.getStringForKey(DATA_TYPE_FILTER_KEY);
    }

    private String getDetailPageUri(JObject jRequest) {
        String uri = JavaScriptEscapeRoutines.getInstance().url_decode(jRequest.getStringForKey(URI_KEY));
        // Example: "/tile?PageID=abc" splits into ["/tile", "abc"] and returns "abc". If
        // "?PageID=" appears more than once, only the text between the first and second occurrence
        // is returned.
        String[] tokens = uri.split("\\?PageID=");
        // no PageID part means there is no detail page to show
        return tokens.length > 1 ? tokens[1] : null;
    }

    private String getNoDataErrorMsg() {
        return "<h3> No Data...</h3>";
    }

    private void saveFiltersValue(UserContext context, String dataTypeValue, String detailPageUri) {
        try {
            // Any failure, including a ClassCastException from getMetricUri, is caught below, so
            // filter saving never fails the request.
            SessionSaver sessionSaver = new SessionSaver(context,getSessionAreaKey(context,detailPageUri));
            sessionSaver.setParameter(SessionKey.DATA_TYPE_FILTER.getValue(),
                    dataTypeValue);
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
        }
    }

    private String getSessionAreaKey(UserContext context,String detailPageUri) {
        StringBuilder key = new StringBuilder();
        // Key is SESSION_AREA's value, an underscore, then the metric URI. If the metric lookup
        // logs an SQLException and returns null, StringBuilder appends the text "null".
        key.append(SessionKey.SESSION_AREA.getValue()).append("_");
        key.append(getMetricUri(context,detailPageUri));
        return key.toString();
    }

    private String getMetricUri(UserContext context, String detailPageUri) {
        try {
            URIToObject objectCreator = new URIToObject(detailPageUri);
            // The first object behind the page URI is assumed to be a METRIC. Any other type
            // throws ClassCastException, which this catch does not handle.
            METRIC metric = (METRIC) objectCreator.getFirstTransactionDBO(context);
            return new URICreator(metric).getURI();
        } catch (SQLException ex) {
            Debug.getInstance().log(ex);
            return null;
        }
    }


}
