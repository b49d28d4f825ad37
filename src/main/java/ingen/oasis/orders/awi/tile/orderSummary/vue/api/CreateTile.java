/*
 * Saves an order-summary tile from a client request and answers with a "Created" flag. It reads
 * the "tileData" object from the request and looks up the metric named by the "uri" query
 * parameter. If that URI names no metric, it clones a template metric whose ids follow the
 * new-tile-like markers in the URI. It then fills an OrderSummaryParameters from the form's
 * visual, source, filter, header and line sections. Last, it creates a new tile when no metric was
 * found, or edits the found or cloned metric, and commits the user context.
 */
package ingen.oasis.orders.awi.tile.orderSummary.vue.api;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.util.ControlData;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.interapp.tile.UserId;
import ingen.oasis.interapp.tile.batchjob.BatchJobCycles;
import ingen.oasis.interapp.tile.creator.TileCreator;
import ingen.oasis.interapp.tile.editor.TileEditor;
import ingen.oasis.orders.awi.tile.orderSummary.OrderSummaryTile;
import ingen.oasis.orders.awi.tile.orderSummary.enums.CalculationParameters;
import ingen.oasis.orders.awi.tile.orderSummary.enums.TileFullViewParameters;
import ingen.oasis.orders.awi.tile.orderSummary.parameter.OrderSummaryParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

public class CreateTile extends BaseAxiosApi {

	/**
	 * Name of the query parameter that carries the tile's URI, read once per request in process.
	 */
	String URI_KEY = "uri";
	
	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject response, JObject request,
			MimeMessage mm) throws Exception {
		// Stays false unless the request has both a body and a "tileData" object, so a bare or
		// incomplete request still gets a response with "Created" set to false.
		boolean bCreated = false;
		JObject jData = getRequest(request);
		if (jData != null) {
			JObject jTileData = jData.getObjectForKey("tileData");
			if (jTileData != null) {
				OrderSummaryParameters parms = null;
				METRIC metric = null;
				String strURI = getQueryParam(ctx, URI_KEY);
				if (!NString.isBlank(strURI)) {
					URIToObject uto = new URIToObject(strURI);
					metric = (METRIC)uto.getFirstTransactionDBO(ctx.getUserContext());
					// No stored metric matches the URI, so the URI may instead name a template
					// metric, by database id and metric id, whose parameters seed the new tile.
					if (metric == null) {
						// this could be new metric like clone the parameters from
						String strNewTileLikeDbId = null;
			    		// The value -1 marks "no template id"; it stays -1 when the URI element is
			    		// blank or not an integer, because NumberFormatException is swallowed.
			    		int nNewTileLikeMetricId = -1;
			    		if (!NString.isBlank(uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_DBID)))
			    			strNewTileLikeDbId = uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_DBID);
			    		if (!NString.isBlank(uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_METRIC_ID)))
			        		try { nNewTileLikeMetricId = Integer.parseInt(uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_METRIC_ID)); } catch (NumberFormatException ex) { }
			    		
			    		// Both ids are required, and a metric id of 0 passes the check; with
			    		// either missing the metric stays null and the tile is created from
			    		// scratch.
			    		if (strNewTileLikeDbId != null && nNewTileLikeMetricId >= 0) {
			    			METRIC metriclike = METRIC.getMetric(ctx.getConnection(), strNewTileLikeDbId, nNewTileLikeMetricId);
			    			// The clone makes metric non-null, so the request later takes the edit
			    			// path with the clone rather than the create path.
			    			if (metriclike != null)
			    				metric = metriclike.getClone(ctx.getUserContext());
			    		}
					}
				}
				// Start from the metric's stored calculation and full-view parameter strings, so
				// fields not set below keep their stored values.
				if (metric != null) {
					Map<String, String> calculationParameters = parameterStringToMap(metric.getCalculationParameters());
					Map<String, String> displayParameters = parameterStringToMap(metric.getFullViewParameters());
					parms = new OrderSummaryParameters(calculationParameters, displayParameters);
				}
				else {
					// A brand-new tile starts from empty maps, so only the fields set below are
					// present.
					Map<String, String> calculationParameters = new HashMap<String, String>();
					Map<String, String> displayParameters = new HashMap<String, String>();
					parms = new OrderSummaryParameters(calculationParameters, displayParameters);
				}
				JObject jVisualDetails = jTileData.getObjectForKey("VisualDetails");
				// The "VisualDetails", "Source", "Filters", "HeaderLevel" and "LineLevel" objects
				// and their arrays are read without null checks, so the client must send every one
				// of them.
				parms.setTileFullViewParameterValue(TileFullViewParameters.DISPLAY_NAME, jVisualDetails.getStringForKey("DisplayName"));
				parms.setTileFullViewParameterValue(TileFullViewParameters.WHERE_TO_DISPLAY_TILE, jVisualDetails.getStringForKey("SelectedTileLocation"));
				
				// Each selected user's "id" is joined with semicolons, for example ids 12 and 7
				// give "12;7". The blank check only keeps a separator off the front of the list.
				String strSelectedUsers = "";
				JArray jaSelectedUsers = jVisualDetails.getArrayForKey("SelectedUsers");
				for (int nUser = 0; nUser < jaSelectedUsers.getSize(); ++nUser) {
					JObject jUser = jaSelectedUsers.getObject(nUser);
					if (!NString.isBlank(strSelectedUsers)) strSelectedUsers += ";";
					strSelectedUsers += jUser.getStringForKey("id");
				}
				parms.setTileFullViewParameterValue(TileFullViewParameters.USER_IDS_ENTERED_BY_CREATOR, strSelectedUsers);
				
				JObject jSource = jTileData.getObjectForKey("Source");
				// Booleans from the request are stored as strings through
				// NString.convertBooleanToString, because the parameter maps hold only strings.
				parms.setTileFullViewParameterValue(TileFullViewParameters.SHOULD_TILE_SHOW_EARNINGS, NString.convertBooleanToString(jSource.getBooleanForKey("ShowEarnings")));
				
				JObject jFilters = jTileData.getObjectForKey("Filters");
				parms.setCalculationParameterValue(CalculationParameters.ORDER_VALUE, jFilters.getStringForKey("SellLevel"));
				
				JObject jHeader = jTileData.getObjectForKey("HeaderLevel");
				parms.setCalculationParameterValue(CalculationParameters.IMPORTANT_PROJECTS_FILTER, NString.convertBooleanToString(jHeader.getBooleanForKey("ImportantProjects")));
				// Each header filter below is built the same way: the "id" of every object in the
				// array, joined by semicolons, then stored under its calculation parameter.
				String strCSR = "";
				JArray jaCSR = jHeader.getArrayForKey("CSR");
				for (int nUser = 0; nUser < jaCSR.getSize(); ++nUser) {
					JObject jUser = jaCSR.getObject(nUser);
					if (!NString.isBlank(strCSR)) strCSR += ";";
					strCSR += jUser.getStringForKey("id");
				}
				parms.setCalculationParameterValue(CalculationParameters.CSR_ORDER_FILTER, strCSR);
				String strOrderStatus = "";
				JArray jaOrderStatus = jHeader.getArrayForKey("OrderStatus");
				for (int nUser = 0; nUser < jaOrderStatus.getSize(); ++nUser) {
					JObject jUser = jaOrderStatus.getObject(nUser);
					if (!NString.isBlank(strOrderStatus)) strOrderStatus += ";";
					strOrderStatus += jUser.getStringForKey("id");
				}
				parms.setCalculationParameterValue(CalculationParameters.ORDER_STATUS_FILTER, strOrderStatus);
				String strQuoters = "";
				JArray jaQuoters = jHeader.getArrayForKey("Quoter");
				for (int nUser = 0; nUser < jaQuoters.getSize(); ++nUser) {
					JObject jUser = jaQuoters.getObject(nUser);
					if (!NString.isBlank(strQuoters)) strQuoters += ";";
					strQuoters += jUser.getStringForKey("id");
				}
				parms.setCalculationParameterValue(CalculationParameters.QUOTER_FILTER, strQuoters);
				String strSalesAccount = "";
				JArray jaSalesAccount = jHeader.getArrayForKey("SalesAccount");
				for (int nUser = 0; nUser < jaSalesAccount.getSize(); ++nUser) {
					JObject jUser = jaSalesAccount.getObject(nUser);
					if (!NString.isBlank(strSalesAccount)) strSalesAccount += ";";
					strSalesAccount += jUser.getStringForKey("id");
				}
				parms.setCalculationParameterValue(CalculationParameters.SALES_ACCOUNT_ORDER_FILTER, strSalesAccount);
				String strSpecifiers = "";
				JArray jaSpecifiers = jHeader.getArrayForKey("SpecifierAssignedTo");
				for (int nUser = 0; nUser < jaSpecifiers.getSize(); ++nUser) {
					JObject jUser = jaSpecifiers.getObject(nUser);
					if (!NString.isBlank(strSpecifiers)) strSpecifiers += ";";
					strSpecifiers += jUser.getStringForKey("id");
				}
				parms.setCalculationParameterValue(CalculationParameters.SPECIFIER_ASSIGNED_TO_FILTER, strSpecifiers);
				String strWorkgroup = "";
				JArray jaWorkgroup = jHeader.getArrayForKey("Workgroup");
				for (int nUser = 0; nUser < jaWorkgroup.getSize(); ++nUser) {
					JObject jUser = jaWorkgroup.getObject(nUser);
					if (!NString.isBlank(strWorkgroup)) strWorkgroup += ";";
					strWorkgroup += jUser.getStringForKey("id");
				}
				parms.setCalculationParameterValue(CalculationParameters.WORKGROUP_ORDER_FILTER, strWorkgroup);
				
				// Line-level filters use the same semicolon-joined id format as the header
				// filters.
				JObject jLine = jTileData.getObjectForKey("LineLevel");
				String strManufacturer = "";
				JArray jaManufacturer = jLine.getArrayForKey("Manufacturer");
				for (int nUser = 0; nUser < jaManufacturer.getSize(); ++nUser) {
					JObject jUser = jaManufacturer.getObject(nUser);
					if (!NString.isBlank(strManufacturer)) strManufacturer += ";";
					strManufacturer += jUser.getStringForKey("id");
				}
				parms.setCalculationParameterValue(CalculationParameters.MANUFACTURER_FILTER, strManufacturer);
				String strParentManufacturer = "";
				JArray jaParentManufacturer = jLine.getArrayForKey("ParentManufacturer");
				for (int nUser = 0; nUser < jaParentManufacturer.getSize(); ++nUser) {
					JObject jUser = jaParentManufacturer.getObject(nUser);
					if (!NString.isBlank(strParentManufacturer)) strParentManufacturer += ";";
					strParentManufacturer += jUser.getStringForKey("id");
				}
				parms.setCalculationParameterValue(CalculationParameters.PARENT_MANUFACTURER_FILTER, strParentManufacturer);
				String strReleaseStatus = "";
				JArray jaReleaseStatus = jLine.getArrayForKey("ReleaseStatus");
				for (int nUser = 0; nUser < jaReleaseStatus.getSize(); ++nUser) {
					JObject jUser = jaReleaseStatus.getObject(nUser);
					if (!NString.isBlank(strReleaseStatus)) strReleaseStatus += ";";
					strReleaseStatus += jUser.getStringForKey("id");
				}
				parms.setCalculationParameterValue(CalculationParameters.RELEASE_STATUS_FILTER, strReleaseStatus);
				
				// The user list is rebuilt by splitting the joined string from "SelectedUsers"
				// back into ids, so it matches USER_IDS_ENTERED_BY_CREATOR.
				ArrayList<UserId> alUsers = new ArrayList<UserId>();
				for (String strUser: NString.splitBySemiColon(strSelectedUsers)) {
					UserId id = new UserId(strUser);
					alUsers.add(id);
				}
				
		    	// With no metric, a new OrderSummaryTile is created on a thirty-minute batch
		    	// cycle. Otherwise the metric is edited, and the edit is told whether any
		    	// calculation parameter changed.
		    	if (metric == null)
					TileCreator.create(ctx.getUserContext(), parms, new OrderSummaryTile(), alUsers, BatchJobCycles.THIRTY_MINUTES);
		    	else
		    		TileEditor.edit(ctx.getUserContext(), metric, parms, alUsers, parms.didCalculationParametersChange());
		    	// Commit comes after the create or edit. If any of these calls throws, the
		    	// exception leaves process before "Created" is written.
		    	ctx.getUserContext().commit();
		    	bCreated = true;
			}
		}
		// The caller's response object is returned with "Created" added to it.
		response.set("Created", bCreated);
		return response;
	}

	
	/**
	 * Parses a stored XML parameter string into a map with norian.xml.HashMap.getMapFromXml; any
	 * exception is logged through Debug and null is returned instead.
	 */
	protected Map<String, String> parameterStringToMap(String xmlString) {
		try {
			return norian.xml.HashMap.getMapFromXml(xmlString);
		}
		catch (Exception ex) {
			Debug.getInstance().log(ex);
		}
		return null;
	}
}
