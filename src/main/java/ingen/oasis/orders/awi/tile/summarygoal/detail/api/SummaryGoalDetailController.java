/*
 * Answers a request to redraw the summary goal detail panel, which carries a data type filter name
 * and a URL-encoded page URI. The URI is decoded and cut to the part after "?PageID=". When both
 * values are non-blank, the filter is first saved in a session area tied to the page's metric, and
 * then the chart HTML built by ChartCreator goes into the response's "html" key. A blank value, or
 * a failure while building the chart, puts the "No Data" heading there instead. A failure while
 * saving the filter is only logged, and the chart is still built.
 */
package ingen.oasis.orders.awi.tile.summarygoal.detail.api;

import ingen.oasis.core.awi.JavaScriptEscapeRoutines;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.reportTile.session.SessionSaver;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.api.IProcessAPI;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.orders.awi.tile.orderSummary.detail.model.DataType;
import ingen.oasis.orders.awi.tile.summarygoal.detail.ChartCreator;
import ingen.oasis.orders.awi.tile.summarygoal.detail.SessionKey;

import istad.chs.UserContext;

import java.sql.SQLException;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

/**
 * Handles the API call through process, which fills and returns the response object it was given.
 */
public class SummaryGoalDetailController implements IProcessAPI {

	private final String DATA_TYPE_FILTER_KEY = "dataTypeFilter";
	private final String URI_KEY = "uri";

	@Override
	public JObject process( APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm )
			throws Exception {

		String dataTypeValue = getDataTypeFilterValue( jRequest );
		String detailPageUri = getDetailPageUri( jRequest );

		if ( isValidRequest( dataTypeValue, detailPageUri ) ) {

			saveFiltersValue( ctx.getUserContext(), dataTypeValue, detailPageUri );
			String contentPanelHtml = getNewContentHtml( ctx.getUserContext(), dataTypeValue, detailPageUri );
			jResponse.set( "html", contentPanelHtml );

		} else{
			jResponse.set( "html", getNoDataErrorMsg() );
		}

		return jResponse;
	}

	/**
	 * Both values must be non-blank. A URI without "?PageID=" reaches this check as null and so
	 * fails it.
	 */
	private static boolean isValidRequest( String dataTypeValue, String detailPageUri ) {
		return !NString.isBlank( dataTypeValue ) && !NString.isBlank( detailPageUri );
	}

	/**
	 * Any exception from the data type lookup or from chart building is logged and turned into the
	 * "No Data" heading, so the caller always gets some HTML.
	 */
	private String getNewContentHtml( UserContext context, String dataTypeValue, String detailPageUri ) {
		try {
			return ChartCreator.getHtml( context, DataType.getByName( dataTypeValue ), detailPageUri );

		} catch ( Exception ex ) {
			Debug.getInstance().log( ex );
			return getNoDataErrorMsg();
		}
	}

	private String getDataTypeFilterValue( JObject jRequest ) {
		return jRequest.getStringForKey( DATA_TYPE_FILTER_KEY );
	}

	private String getDetailPageUri( JObject jRequest ) {

		String uri = JavaScriptEscapeRoutines.getInstance().url_decode( jRequest.getStringForKey( URI_KEY ) );

		// For "/page?PageID=abc" the tokens are "/page" and "abc", and "abc" is returned. For
		// "/page?PageID=" split drops the trailing empty token, so only one token remains and null
		// is returned. If the marker occurs twice, only the text between the two markers is kept.
		String tokens[] = uri.split( "\\?PageID=" );

		// No PageID in the uri: leave it to the request validation
		return tokens.length > 1 ? tokens[1] : null;
	}

	private String getNoDataErrorMsg() {
		return "<h3> No Data...</h3>";
	}

	/**
	 * Writes the chosen data type under the DATA_TYPE_FILTER session key, in an area named after
	 * the page's metric. Errors are logged and swallowed.
	 */
	private void saveFiltersValue( UserContext context, String dataTypeValue, String detailPageUri ) {
		try {
			SessionSaver sessionSaver = new SessionSaver( context, getSessionAreaKey( context, detailPageUri ) );
			sessionSaver.setParameter( SessionKey.DATA_TYPE_FILTER.getValue(), dataTypeValue );

		} catch ( Exception ex ) {
			Debug.getInstance().log( ex );
		}
	}

	/**
	 * Builds the area name as the SESSION_AREA value, an underscore, and the metric URI. When the
	 * metric lookup returns null, StringBuilder appends the text "null".
	 */
	private String getSessionAreaKey( UserContext context, String detailPageUri ) {
		StringBuilder key = new StringBuilder();
		key.append( SessionKey.SESSION_AREA.getValue() ).append( "_" ).append( getMetricUri( context,
				detailPageUri ) );
		return key.toString();
	}

	private String getMetricUri( UserContext context, String detailPageUri ) {
		try {
			// Resolves the page ID to its first transaction object, which is cast to METRIC. Only
			// SQLException is caught here; anything else reaches saveFiltersValue's handler.
			URIToObject objectCreator = new URIToObject( detailPageUri );
			METRIC metric = ( METRIC ) objectCreator.getFirstTransactionDBO( context );
			return new URICreator( metric ).getURI();

		} catch ( SQLException ex ) {
			Debug.getInstance().log( ex );
			return null;
		}
	}
}
