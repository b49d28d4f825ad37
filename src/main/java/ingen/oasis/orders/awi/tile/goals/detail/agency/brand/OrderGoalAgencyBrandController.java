/*
 * API handler that switches the agency/brand view. It reads the "dataTypeFilter" and "oasisuri"
 * request parameters and takes the text after "?PageID=" in the URL-decoded URI as the detail page
 * URI. When both values are non-blank, it saves the view under that page's metric session area and
 * returns freshly built chart HTML in "html". Otherwise it returns a "No Data" fragment.
 * AgencyBrandDetail reads the saved view back using the same session key format.
 */
package ingen.oasis.orders.awi.tile.goals.detail.agency.brand;

import ingen.oasis.core.awi.JavaScriptEscapeRoutines;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.reportTile.session.SessionSaver;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.api.IProcessAPI;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.orders.awi.tile.goals.detail.ChartCreator;
import ingen.oasis.orders.awi.tile.goals.detail.enums.AgencyBrandView;
import ingen.oasis.orders.awi.tile.goals.detail.enums.SessionKey;

import istad.chs.UserContext;

import java.sql.SQLException;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

public class OrderGoalAgencyBrandController implements IProcessAPI {

	private final String DATA_TYPE_FILTER_KEY = "dataTypeFilter";
	private final String URI_KEY = "oasisuri";

	public OrderGoalAgencyBrandController() {}

	@Override
	public JObject process(APIContext apiContext, IMonitor monitor, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
		final String dataTypeValue = getDataTypeFilterValue(apiContext);
		final String detailPageUri = getDetailPageUri(apiContext);
		if (isValidRequest(dataTypeValue, detailPageUri)) {
			// The view is saved before the chart is rendered and whether or not rendering
			// succeeds. Save failures are only logged.
			saveFiltersValue(apiContext.getUserContext(), dataTypeValue, detailPageUri);
			final String contentPanelHtml = getNewContentHtml(apiContext.getUserContext(), dataTypeValue, detailPageUri);
			jResponse.set("html", contentPanelHtml);
		}
		else {
			jResponse.set("html", getNoDataErrorMsg());
		}
		return jResponse;
	}

	private static boolean isValidRequest(String dataTypeValue, String detailPageUri) {
		return !NString.isBlank(dataTypeValue) && !NString.isBlank(detailPageUri);
	}

	private String getNewContentHtml(UserContext context, String dataTypeValue, String detailPageUri) {
		try {
			// Any failure while resolving the view or building the chart is logged and replaced by
			// the "No Data" fragment.
			return ChartCreator.getAgencyBrandGoalChartHtml(context, AgencyBrandView.getByName(dataTypeValue), detailPageUri);
		}
		catch (Exception ex) {
			Debug.getInstance().log(ex);
			return getNoDataErrorMsg();
		}

	}

	private String getDataTypeFilterValue(APIContext context) {
		return context.getDecodedParameter(DATA_TYPE_FILTER_KEY);
	}

	private String getDetailPageUri(APIContext context) {
		final String uri = JavaScriptEscapeRoutines.getInstance().url_decode(context.getDecodedParameter(URI_KEY));
		// The split takes a regex in which the question mark is escaped. "x?PageID=abc" yields
		// "abc". "a?PageID=b?PageID=c" yields only "b".
		final String[] tokens = uri.split("\\?PageID=");
		// no page id in the uri: treated as an invalid request
		return tokens.length > 1 ? tokens[1] : null;
	}

	private String getNoDataErrorMsg() {
		return "<h3> No Data...</h3>";
	}

	private void saveFiltersValue(UserContext context, String dataTypeValue, String detailPageUri) {
		try {
			// Each metric gets its own session area, so view choices are stored per metric.
			final SessionSaver sessionSaver = new SessionSaver(context, getSessionAreaKey(context, detailPageUri));
			sessionSaver.setParameter(SessionKey.AGENCY_BRAND_VIEW.getValue(), dataTypeValue);
		}
		catch (Exception ex) {
			Debug.getInstance().log(ex);
		}
	}

	private String getSessionAreaKey(UserContext context, String detailPageUri) {
		final StringBuilder key = new StringBuilder();
		key.append(SessionKey.SESSION_AREA.getValue()).append("_");
		// A failed metric lookup appends the text "null", giving a key ending in "_null".
		key.append(getMetricUri(context, detailPageUri));
		return key.toString();
	}

	private String getMetricUri(UserContext context, String detailPageUri) {
		try {
			URIToObject objectCreator = new URIToObject(detailPageUri);
			// The detail page URI is expected to resolve to a METRIC object.
			METRIC metric = (METRIC) objectCreator.getFirstTransactionDBO(context);
			return new URICreator(metric).getURI();
		}
		catch (SQLException ex) {
			Debug.getInstance().log(ex);
		}

		return null;
	}
}
