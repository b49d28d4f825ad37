/*
 * Handles a request that creates or edits a summary goal tile from a "tileData" JSON object. First
 * it looks for a metric. It loads an existing one from the "uri" query parameter, or else clones a
 * template metric named by the database id and metric id found in that URI. It then seeds
 * SummaryGoalParameters from that metric's stored XML parameter strings, or from empty maps when
 * there is no metric. Display settings, the effective period, the goals and the header-level and
 * line-level filter id lists are copied from the JSON into those parameters. With no metric a new
 * tile is created on a daily batch cycle; otherwise the loaded or cloned metric is edited; in both
 * cases the user context is committed.
 */
package ingen.oasis.orders.awi.tile.summarygoal.vue.api;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.util.ControlData;
import ingen.oasis.core.reportTile.parameters.TileViewParameters;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.interapp.tile.UserId;
import ingen.oasis.interapp.tile.batchjob.BatchJobCycles;
import ingen.oasis.interapp.tile.creator.TileCreator;
import ingen.oasis.interapp.tile.editor.TileEditor;
import ingen.oasis.orders.awi.tile.summarygoal.SummaryGoalTile;
import ingen.oasis.orders.awi.tile.summarygoal.parameter.CalculationParameter;
import ingen.oasis.orders.awi.tile.summarygoal.parameter.SummaryGoalParameters;
import ingen.oasis.orders.awi.tile.summarygoal.parameter.TileFullViewParameter;
import ingen.oasis.orders.awi.tile.summarygoal.snapshot.SummaryGoalMetric;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.DateUtil;
import norian.util.Debug;
import norian.util.NString;

public class CreateTile
extends BaseAxiosApi
{
	/**
	 * Name of the query parameter that carries the tile's URI.
	 */
	String URI_KEY = "uri";

	@Override
	public JObject process(APIContext ctx,IMonitor mon,JObject response,JObject request,MimeMessage mm)
	throws Exception
	{
		// Stays false when the request data or its "tileData" object is absent. Failures inside
		// the block throw, because process declares Exception, so "Created" is only ever set to
		// true after a commit.
		boolean bCreated = false;
		JObject jData = this.getRequest(request);
		if(jData!=null) {
			JObject jTileData = jData.getObjectForKey("tileData");
			if(jTileData!=null) {
				SummaryGoalParameters parms = null;
				METRIC metric = null;
				String strURI = this.getQueryParam(ctx, this.URI_KEY);
				if(!NString.isBlank(strURI)) {
					URIToObject uto = new URIToObject(strURI);
					// The first transaction object for the URI is cast to METRIC. When it is null,
					// the URI is searched for a template to clone instead.
					metric = (METRIC) uto.getFirstTransactionDBO(ctx.getUserContext());
					if(metric==null) {
						String strNewTileLikeDbId = null;
						int nNewTileLikeMetricId = -1;
						// The template database id is kept only when it is non-blank.
						if(!NString.isBlank(uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_DBID)))
							strNewTileLikeDbId = uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_DBID);
						if(!NString.isBlank(uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_METRIC_ID))) {
							// A non-numeric metric id is swallowed and leaves the id at -1, which
							// skips cloning.
							try {
								nNewTileLikeMetricId = Integer.parseInt(uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_METRIC_ID));
							} catch(NumberFormatException e) {}
						}
						// Cloning needs both parts: metric id 0 is accepted, the default -1 is
						// not. If no template is found, metric stays null and a new tile is
						// created.
						if(strNewTileLikeDbId!=null && nNewTileLikeMetricId>=0) {
							METRIC metriclike = METRIC.getMetric(ctx.getConnection(),strNewTileLikeDbId,nNewTileLikeMetricId);
							if(metriclike!=null)
								metric = metriclike.getClone(ctx.getUserContext());
						}
					}
				}
				if(metric!=null) {
					// parameterStringToMap returns null on a parse failure, so
					// SummaryGoalParameters can receive null maps here.
					Map<String, String> calculationParameters = parameterStringToMap(metric.getCalculationParameters());
					Map<String, String> displayParameters = parameterStringToMap(metric.getFullViewParameters());
					parms = new SummaryGoalParameters(calculationParameters,displayParameters);
				} else {
					// A brand-new tile starts from empty parameter maps, which the JSON values
					// below fill in.
					Map<String, String> calculationParameters = new HashMap<String, String>();
					Map<String, String> displayParameters = new HashMap<String, String>();
					parms = new SummaryGoalParameters(calculationParameters,displayParameters);
				}
				
				// VisualDetails, Filters, HeaderLevel and LineLevel, together with their arrays
				// and goal values, are read without null checks, so a missing one throws before
				// anything is saved.
				JObject jVisualDetails = jTileData.getObjectForKey("VisualDetails");
				parms.setTileFullViewParameterValue(TileFullViewParameter.DISPLAY_NAME.getValue(), jVisualDetails.getStringForKey("DisplayName"));
				parms.setTileFullViewParameterValue(TileFullViewParameter.WHERE_TO_DISPLAY_TILE.getValue(), jVisualDetails.getStringForKey("SelectedTileLocation"));
				// Selected user ids are joined with ";". For example [{id:"a"},{id:"b"}] gives
				// "a;b", and an empty array gives "".
				String strSelectedUsers = "";
				JArray jaSelectedUsers = jVisualDetails.getArrayForKey("SelectedUsers");
				for(int nUser=0;nUser<jaSelectedUsers.getSize();++nUser) {
					JObject jUser = jaSelectedUsers.getObject(nUser);
					if(!NString.isBlank(strSelectedUsers))
						strSelectedUsers += ";";
					strSelectedUsers += jUser.getStringForKey("id");
				}
				parms.setTileFullViewParameterValue(TileFullViewParameter.USER_IDS_ENTERED_BY_CREATOR.getValue(), strSelectedUsers);
				
				JObject jFilters = jTileData.getObjectForKey("Filters");
				JObject jDate = jFilters.getObjectForKey("EffectivePeriod");
				String strTimeFrame = "";
				String strStart = jDate.getStringForKey("startDate");
				String strEnd = jDate.getStringForKey("endDate");
				// The placeholder texts "From" and "To" count as no date.
				if( NString.isBlank(strStart) ||
					NString.equals(strStart,"From"))
					strStart = null;
				if( NString.isBlank(strEnd) ||
					NString.equals(strEnd,"To"))
					strEnd = null;
				// The timeframe is "start:end". With only endDate E it becomes "E:E", with only
				// startDate S it becomes "S:S", and with neither it is null.
				if(strStart==null && strEnd==null)
					strTimeFrame = null;
				else if(strStart==null)
					strTimeFrame=strEnd+":"+strEnd;
				else if(strEnd==null)
					strTimeFrame=strStart+":"+strStart;
				else
					strTimeFrame=strStart+":"+strEnd;
				parms.setCalculationParameterValue(CalculationParameter.GOAL_TIMEFRAME.getValue(), strTimeFrame);
				parms.setCalculationParameterValue(CalculationParameter.GOAL_SOURCE.getValue(), jFilters.getStringForKey("GoalSource"));
				// toPlainString writes the goal without exponent notation, so 1E+3 is stored as
				// "1000".
				BigDecimal bdGoal = jFilters.getBigDecimalForKey("Goal");
				parms.setCalculationParameterValue(CalculationParameter.GOAL.getValue(), bdGoal.toPlainString());
				BigDecimal bdStretchGoal = jFilters.getBigDecimalForKey("StretchGoal");
				parms.setCalculationParameterValue(CalculationParameter.STRECTCH_GOAL.getValue(), bdStretchGoal.toPlainString());
				parms.setCalculationParameterValue(CalculationParameter.IS_ACTIVE_MFG_FILTER.getValue(), NString.convertBooleanToString(jFilters.getBooleanForKey("ActiveManufacturerFilter")));
				
				JObject jHeader = jTileData.getObjectForKey("HeaderLevel");
				String strCSR = "";
				// Each header-level filter below is built with the same ";"-joined id pattern and
				// stored as a calculation parameter; an empty array stores "".
				JArray jaCSR = jHeader.getArrayForKey("CSR");
				for(int nUser=0;nUser<jaCSR.getSize();++nUser) {
					JObject jUser = jaCSR.getObject(nUser);
					if(!NString.isBlank(strCSR))
						strCSR += ";";
					strCSR += jUser.getStringForKey("id");
				}
				parms.setCalculationParameterValue(CalculationParameter.CSR_ORDER_FILTER.getValue(), strCSR);
				String strCustomer = "";
				JArray jaCustomer = jHeader.getArrayForKey("Customer");
				for(int nUser=0;nUser<jaCustomer.getSize();++nUser) {
					JObject jUser = jaCustomer.getObject(nUser);
					if(!NString.isBlank(strCustomer))
						strCustomer += ";";
					strCustomer += jUser.getStringForKey("id");
				}
				parms.setCalculationParameterValue(CalculationParameter.CUSTOMER_FILTER.getValue(), strCustomer);
				String strParentCustomer = "";
				JArray jaParentCustomer = jHeader.getArrayForKey("ParentCustomer");
				for(int nUser=0;nUser<jaParentCustomer.getSize();++nUser) {
					JObject jUser = jaParentCustomer.getObject(nUser);
					if(!NString.isBlank(strParentCustomer))
						strParentCustomer += ";";
					strParentCustomer += jUser.getStringForKey("id");
				}
				parms.setCalculationParameterValue(CalculationParameter.PARENT_CUSTOMER_FILTER.getValue(), strParentCustomer);
				String strQuoters = "";
				JArray jaQuoters = jHeader.getArrayForKey("Quoter");
				for(int nUser=0;nUser<jaQuoters.getSize();++nUser) {
					JObject jUser = jaQuoters.getObject(nUser);
					if(!NString.isBlank(strQuoters))
						strQuoters += ";";
					strQuoters += jUser.getStringForKey("id");
				}
				parms.setCalculationParameterValue(CalculationParameter.QUOTER_FILTER.getValue(), strQuoters);
				String strSalesAccount = "";
				JArray jaSalesAccount = jHeader.getArrayForKey("SalesAccount");
				for(int nUser=0;nUser<jaSalesAccount.getSize();++nUser) {
					JObject jUser = jaSalesAccount.getObject(nUser);
					if(!NString.isBlank(strSalesAccount))
						strSalesAccount += ";";
					strSalesAccount += jUser.getStringForKey("id");
				}
				parms.setCalculationParameterValue(CalculationParameter.SALES_ACCOUNT_ORDER_FILTER.getValue(), strSalesAccount);
				String strWorkgroup = "";
				JArray jaWorkgroup = jHeader.getArrayForKey("Workgroup");
				for(int nUser=0;nUser<jaWorkgroup.getSize();++nUser) {
					JObject jUser = jaWorkgroup.getObject(nUser);
					if(!NString.isBlank(strWorkgroup))
						strWorkgroup += ";";
					strWorkgroup += jUser.getStringForKey("id");
				}
				parms.setCalculationParameterValue(CalculationParameter.WORKGROUP_ORDER_FILTER.getValue(), strWorkgroup);
				
				// Line-level filters (manufacturer, parent manufacturer, release status) follow
				// the same joining pattern.
				JObject jLine = jTileData.getObjectForKey("LineLevel");
				String strManufacturer = "";
				JArray jaManufacturer = jLine.getArrayForKey("Manufacturer");
				for(int nUser=0;nUser<jaManufacturer.getSize();++nUser) {
					JObject jUser = jaManufacturer.getObject(nUser);
					if(!NString.isBlank(strManufacturer))
						strManufacturer += ";";
					strManufacturer += jUser.getStringForKey("id");
				}
				parms.setCalculationParameterValue(CalculationParameter.MANUFACTURER_FILTER.getValue(), strManufacturer);
				String strParentManufacturer = "";
				JArray jaParentManufacturer = jLine.getArrayForKey("ParentManufacturer");
				for(int nUser=0;nUser<jaParentManufacturer.getSize();++nUser) {
					JObject jUser = jaParentManufacturer.getObject(nUser);
					if(!NString.isBlank(strParentManufacturer))
						strParentManufacturer += ";";
					strParentManufacturer += jUser.getStringForKey("id");
				}
				parms.setCalculationParameterValue(CalculationParameter.PARENT_MANUFACTURER_FILTER.getValue(), strParentManufacturer);
				String strReleaseStatus = "";
				JArray jaReleaseStatus = jLine.getArrayForKey("ReleaseStatus");
				for(int nUser=0;nUser<jaReleaseStatus.getSize();++nUser) {
					JObject jUser = jaReleaseStatus.getObject(nUser);
					if(!NString.isBlank(strReleaseStatus))
						strReleaseStatus += ";";
					strReleaseStatus += jUser.getStringForKey("id");
				}
				parms.setCalculationParameterValue(CalculationParameter.RELEASE_STATUS_FILTER.getValue(), strReleaseStatus);
				// The joined selected-user string is split back on ";" into UserId objects, which
				// are passed to the creator or editor.
				ArrayList<UserId> alUsers = new ArrayList<UserId>();
				for(String strUser : NString.splitBySemiColon(strSelectedUsers)) {
					UserId id = new UserId(strUser);
					alUsers.add(id);
				}
				// Metric is null only when neither an existing metric nor a template was found.
				// The new tile's view parameters take the display name and a human-readable form
				// of the database time.
				if(metric==null) {
					TileViewParameters viewParams = new TileViewParameters(new SummaryGoalTile(),jVisualDetails.getStringForKey("DisplayName"),DateUtil.getHumanReadableDate(ctx.getUserContext().getDBTime(),true));
					viewParams.setValues();
					TileCreator.create(ctx.getUserContext(), parms, viewParams, new SummaryGoalMetric(), alUsers, BatchJobCycles.DAILY);
				} else {
					// Passes the result of didCalculationParametersChange along with the metric,
					// the parameters and the users.
					TileEditor.edit(ctx.getUserContext(), metric, parms, alUsers, parms.didCalculationParametersChange());
				}
				// The commit happens after create or edit, so bCreated becomes true only once the
				// change has been committed.
				ctx.getUserContext().commit();
				bCreated = true;
			}
		}
		response.set("Created", bCreated);
		return response;
	}
	
	/**
	 * Parses a stored XML parameter string into a map. Any exception is logged and null is
	 * returned instead of being thrown to the caller.
	 */
	protected Map<String, String> parameterStringToMap(String xmlString)
	{
		try
		{
			return norian.xml.HashMap.getMapFromXml(xmlString);
		}
		catch(Exception ex)
		{
			Debug.getInstance().log(ex);
			return null;
		}
	}	
}
