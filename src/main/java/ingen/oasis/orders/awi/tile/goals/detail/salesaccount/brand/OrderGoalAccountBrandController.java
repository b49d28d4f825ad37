/*
 * Handles the API request that switches the account-brand view. It reads the view name and the
 * detail page URI from the request parameters. If both are present, it saves the view in the
 * session area for the page's metric and returns the chart HTML from ChartCreator. Otherwise, or
 * if rendering throws, it returns a fixed no-data HTML snippet. Saving happens before rendering,
 * so AccountBrandDetail can restore the same view on a later load.
 */
package ingen.oasis.orders.awi.tile.goals.detail.salesaccount.brand;

import ingen.oasis.core.awi.JavaScriptEscapeRoutines;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.reportTile.session.SessionSaver;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.api.IProcessAPI;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.orders.awi.tile.goals.detail.ChartCreator;
import ingen.oasis.orders.awi.tile.goals.detail.enums.AccountBrandView;
import ingen.oasis.orders.awi.tile.goals.detail.enums.SessionKey;

import istad.chs.UserContext;

import java.sql.SQLException;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

public class OrderGoalAccountBrandController implements IProcessAPI {
	private final String DATA_TYPE_FILTER_KEY = "dataTypeFilter";
	private final String URI_KEY = "oasisuri";

	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
		
		String dataTypeValue = getDataTypeFilterValue(ctx);
		String detailPageUri =  getDetailPageUri(ctx);
		// Both the view name and the page ID must be non-blank; if either is missing, nothing is
		// saved.
		if(isValidRequest(dataTypeValue, detailPageUri)) {
			saveFiltersValue(ctx.getUserContext(), dataTypeValue,
					detailPageUri);
			String contentPanelHtml = getNewContentHtml(ctx.getUserContext(),
														dataTypeValue,
														detailPageUri);
			jResponse.set("html", contentPanelHtml);
		} else {
			jResponse.set("html", getNoDataErrorMsg());
		}

		return jResponse;
	}

	private static boolean isValidRequest(String dataTypeValue,
			String detailPageUri) {
		return !NString.isBlank(dataTypeValue) && !NString.isBlank(detailPageUri);
	}

	private String getNewContentHtml(UserContext context, String dataTypeValue, String detailPageUri) {
		try {
			return ChartCreator.getAccountBrandGoalChartHtml(context,
							AccountBrandView.getByName(dataTypeValue), detailPageUri);
		} catch (Exception ex) {
			Debug.getInstance().log(ex);
			return getNoDataErrorMsg();
		}
	}

	private String getDataTypeFilterValue(APIContext context) {
		return context.getDecodedParameter(DATA_TYPE_FILTER_KEY);
	}

	private String getDetailPageUri(APIContext context) {
		// The parameter is URL-decoded again after getDecodedParameter, and then split on the
		// literal "?PageID=" marker.
		String uri = JavaScriptEscapeRoutines.getInstance().url_decode(
						context.getDecodedParameter(URI_KEY));
		String[] tokens = uri.split("\\?PageID=");
		// no page id in the uri: treated as an invalid request
		return tokens.length > 1 ? tokens[1] : null;
	}

	private String getNoDataErrorMsg() {
		return "<h3> No Data...</h3>";
	}

	private void saveFiltersValue(UserContext context, String dataTypeValue, String detailPageUri) {
		try {
			// The session area key must match the one AccountBrandDetail builds, or the panel will
			// not find the saved view.
			SessionSaver sessionSaver = new SessionSaver(context,
					getSessionAreaKey(context, detailPageUri));

			sessionSaver.setParameter(SessionKey.ACCOUNT_BRAND_VIEW.getValue(),
					dataTypeValue);
		} catch (Exception ex) {
			Debug.getInstance().log(ex);
		}
	}

	private String getSessionAreaKey(UserContext context, String detailPageUri) {
		StringBuilder key = new StringBuilder();
		key.append(SessionKey.SESSION_AREA.getValue()).append("_");
		key.append(getMetricUri(context, detailPageUri));
		return key.toString();
	}

	private String getMetricUri(UserContext context, String detailPageUri){
		try{
			// The page ID is resolved to its METRIC and turned back into that object's URI,
			// matching the form AccountBrandDetail gets from its control data. On SQLException it
			// returns null, and the key then ends in "_null".
			URIToObject objectCreator = new URIToObject(detailPageUri);

			METRIC metric = (METRIC) objectCreator.getFirstTransactionDBO(context);

			return new URICreator(metric).getURI();
		} catch (SQLException ex){
			Debug.getInstance().log(ex);
		}
		return null;
	}
}
