/*
 * Handles the request that switches the agency goal view. It reads the chosen view and the calling
 * page URI from the request and, when both are present, first stores the view in the user's
 * session area for that page's metric and then renders new chart HTML through ChartCreator. The
 * HTML, or a fixed "No Data" message, is returned under the "html" key of the response.
 * Session-save failures are logged and ignored, so rendering still runs, and a rendering failure
 * also falls back to the "No Data" message.
 */
package ingen.oasis.orders.awi.tile.goals.detail.agency;

import ingen.oasis.core.awi.JavaScriptEscapeRoutines;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.reportTile.session.SessionSaver;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.api.IProcessAPI;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.orders.awi.tile.goals.detail.ChartCreator;
import ingen.oasis.orders.awi.tile.goals.detail.enums.AgencyView;
import ingen.oasis.orders.awi.tile.goals.detail.enums.SessionKey;

import istad.chs.UserContext;

import java.sql.SQLException;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

public class OrderGoalAgencyController implements IProcessAPI {

    /**
     * Request parameter names: the selected view and the encoded page URI.
     */
    private final String DATA_TYPE_FILTER_KEY = "dataTypeFilter";
    private final String URI_KEY = "oasisuri";

    @Override
    public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
        String dataTypeValue = getDataTypeFilterValue(ctx);
        String detailPageUri = getDetailPageUri(ctx);

        if (isValidRequest(dataTypeValue, detailPageUri)) {
            // Saved before rendering, so the view is remembered even if chart creation fails.
            saveFiltersValue(ctx.getUserContext(), dataTypeValue, detailPageUri);
            String contentPanelHtml = getNewContentHtml(ctx.getUserContext(), dataTypeValue, detailPageUri);
            jResponse.set("html", contentPanelHtml);
        } else {
            jResponse.set("html", getNoDataErrorMsg());
        }

        return jResponse;
    }

    /**
     * Both values must be non-blank; a URI without a page id is null here and fails the check.
     */
    private static boolean isValidRequest(String dataTypeValue, String detailPageUri) {
        return !NString.isBlank(dataTypeValue) && !NString.isBlank(detailPageUri);
    }

    private String getNewContentHtml(UserContext context, String dataTypeValue, String detailPageUri) {
        try {
            return ChartCreator.getAgencyGoalChartHtml(context, AgencyView.getByName(dataTypeValue), detailPageUri);
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
            return getNoDataErrorMsg();
        }
    }

    private String getDataTypeFilterValue(APIContext context) {
        return context.getDecodedParameter(DATA_TYPE_FILTER_KEY);
    }

    private String getDetailPageUri(APIContext context) {
        // The parameter is URL-decoded, then split on the literal "?PageID="; for
        // "/page?PageID=abc" the tokens are "/page" and "abc", so "abc" is returned. With more
        // than one marker, only the text between the first and second is kept.
        String uri = JavaScriptEscapeRoutines.getInstance().url_decode(context.getDecodedParameter(URI_KEY));
        String[] tokens = uri.split("\\?PageID=");
        // no page id in the uri: treated as an invalid request
        return tokens.length > 1 ? tokens[1] : null;
    }

    private String getNoDataErrorMsg() {
        return "<h3> No Data...</h3>";
    }

    private void saveFiltersValue(UserContext context, String dataTypeValue, String detailPageUri) {
        try {
            // The session area key has the same shape as AgencyGoalDetail's, so the panel can read
            // this value back for the same metric.
            SessionSaver sessionSaver = new SessionSaver(context, getSessionAreaKey(context, detailPageUri));
            sessionSaver.setParameter(SessionKey.AGENCY_VIEW.getValue(), dataTypeValue);
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
        }
    }

    /**
     * Joins the SESSION_AREA value, an underscore and the metric URI; a failed lookup appends the
     * text "null".
     */
    private String getSessionAreaKey(UserContext context, String detailPageUri) {
        StringBuilder key = new StringBuilder();
        key.append(SessionKey.SESSION_AREA.getValue()).append("_");
        key.append(getMetricUri(context, detailPageUri));
        return key.toString();
    }

    /**
     * Loads the metric that the page URI points to and rebuilds its canonical URI; a SQLException
     * is logged and gives null.
     */
    private String getMetricUri(UserContext context, String detailPageUri) {
        try {
            URIToObject objectCreator = new URIToObject(detailPageUri);
            METRIC metric = (METRIC) objectCreator.getFirstTransactionDBO(context);
            return new URICreator(metric).getURI();
        } catch (SQLException ex) {
            Debug.getInstance().log(ex);
            return null;
        }
    }

}
