/*
 * Builds the JSON that an order summary goal tile editor loads, and stores it under "tileData" in
 * the response. The "uri" query parameter picks one of three cases. A blank or unresolvable URI
 * gives a "New" form with default values. A URI that resolves to a stored metric gives "Edit". A
 * URI carrying new-tile-like elements loads that metric as a template and gives "NewLike". In the
 * Edit and NewLike cases the metric's XML calculation and view parameters are parsed into maps and
 * turned into filter groups of {id, name} items.
 */
package ingen.oasis.orders.awi.tile.summarygoal.vue.api;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.util.ControlData;
import ingen.oasis.core.reportTile.awi.vue.api.GetAllTiles;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.orders.awi.tile.summarygoal.SummaryGoalTile;
import ingen.oasis.orders.awi.tile.summarygoal.parameter.CalculationParameter;
import ingen.oasis.orders.awi.tile.summarygoal.parameter.SummaryGoalParameters;

import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.supervisor.CHSC_TERRITORY;
import istad.chs.supervisor.CHSC_USERS;

import java.util.List;
import java.util.Map;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;
import norian.util.Styles;
import norian.xml.HashMap;

public class GetTileData extends BaseAxiosApi
{
	/**
	 * Name of the query parameter that holds the tile URI; a blank value means no existing tile is
	 * involved.
	 */
	String URI_KEY = "uri";
	
	/**
	 * Returns the same response object it was given, with "tileData" added.
	 */
	public JObject process(APIContext ctx, IMonitor mon, JObject response, JObject request, MimeMessage mm) throws Exception
	{
		JObject jTileData = new JObject();
		/*
		 * If a URI was supplied, then the user wants to edit an existing tile or create a new one like it.
		 * If a URI was not supplied, then the data for creating a new tile will be returned.
		 */
		METRIC metric = null;
		// These defaults hold unless a metric is found: the action stays "New" and no name prefix
		// is added.
		String strAction = "New";
		String strAdder = "";
		
		SummaryGoalTile summaryTile = new SummaryGoalTile();
		
		JObject jVisualDetails = new JObject();
		jVisualDetails.set("Name", summaryTile.getDisplayName());
		jVisualDetails.set("Description", summaryTile.getDescription());
		// Name, description and icon come from a fresh SummaryGoalTile, so they are the same in
		// every case.
		jVisualDetails.set("Image", GetAllTiles.getTileIcon(ctx.getUserContext(), summaryTile.getTileIconFileName()));
		
		String strURI = getQueryParam(ctx, URI_KEY);
		
		// With a blank URI no lookup happens, metric stays null and the default form is built.
		if (!NString.isBlank(strURI)) {
			URIToObject uto = new URIToObject(strURI);
			metric = (METRIC)uto.getFirstTransactionDBO(ctx.getUserContext());
			// The URI did not resolve to a stored object, so look for new-tile-like elements that
			// name a template metric by database id and metric id.
			if (metric == null) {
				String strNewTileLikeDbId = null;
				// -1 marks "not supplied"; a non-numeric value is swallowed and leaves it at -1.
				int nNewTileLikeMetricId = -1;
				if (!NString.isBlank(uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_DBID))) {
					strNewTileLikeDbId = uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_DBID);
				}
				if (!NString.isBlank(uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_METRIC_ID))) {
					try {
						nNewTileLikeMetricId = Integer.parseInt(uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_METRIC_ID));
					} catch (NumberFormatException nfe) { }
				}
				// Both elements are required. For example, a valid database id with metric id
				// "abc" leaves -1, so this fails and the form falls back to "New".
				if (strNewTileLikeDbId != null && nNewTileLikeMetricId >= 0) {
					metric = ingen.oasis.core.metric.METRIC.getMetric(ctx.getConnection(), strNewTileLikeDbId, nNewTileLikeMetricId);
					// If the template lookup returns null, the action stays "New" with no prefix
					// and the default branch runs.
					if (metric != null) {
						strAction = "NewLike";
						strAdder = "New Like - ";
					}
				}
			} else {
				strAction = "Edit";
			}
		}
		
		if (metric == null) {
			// Default form: the current user is the only viewer, and every filter group is an
			// empty array.
			jVisualDetails.set("DisplayName", "New Order Summary Goal Tile");
			jVisualDetails.set("SelectedTileLocation", "Home Page");
			JArray jaViewUsers = new JArray();
			JObject jCurrentUser = new JObject();
			jCurrentUser.set("id", ctx.getUserContext().getUserID());
			jCurrentUser.set("name", ctx.getUserContext().getUserName());
			jaViewUsers.add(jCurrentUser);
			jVisualDetails.set("SelectedUsers", jaViewUsers);
			jVisualDetails.set("Action", strAction);
			
			jTileData.set("VisualDetails", jVisualDetails);
			
			JObject jFilters = new JObject();
			JObject jBlankDate = new JObject();
			// "From" and "To" are placeholder labels, not dates.
			jBlankDate.set("startDate", "From");
			jBlankDate.set("endDate", "To");
			jFilters.set("EffectivePeriod", jBlankDate);
			jFilters.set("GoalSource", "SellPrice");
			jFilters.set("Goal", "");
			jFilters.set("StretchGoal", "");
			jFilters.set("ActiveManufacturerFilter", false);
			
			jTileData.set("Filters", jFilters);
			
			JObject jHeader = new JObject();
			jHeader.set("CSR", new JArray());
			jHeader.set("Customer", new JArray());
			jHeader.set("ParentCustomer", new JArray());
			jHeader.set("Quoter", new JArray());
			jHeader.set("SalesAccount", new JArray());
			jHeader.set("Workgroup", new JArray());
			
			jTileData.set("HeaderLevel", jHeader);
			
			JObject jLine = new JObject();
			jLine.set("Manufacturer", new JArray());
			jLine.set("ParentManufacturer", new JArray());
			jLine.set("ReleaseStatus", new JArray());
			
			jTileData.set("LineLevel", jLine);
		} else {
			
			// parameterStringToMap returns null rather than throwing when the XML cannot be
			// parsed.
			Map<String, String> calculationParameters = parameterStringToMap(metric.getCalculationParameters());
			Map<String, String> displayParameters = parameterStringToMap(metric.getFullViewParameters());
			
			SummaryGoalParameters parms = new SummaryGoalParameters(calculationParameters, displayParameters);
			
			// In the NewLike case the prefix marks the copy; a template named "Q3 Goal" shows as
			// "New Like - Q3 Goal".
			jVisualDetails.set("DisplayName", strAdder + parms.getDisplayName());
			// A stored location of null falls back to "Home Page", as in the new-tile branch.
			jVisualDetails.set("SelectedTileLocation", parms.getMetricDisplayLocation() == null ? "Home Page" : parms.getMetricDisplayLocation());
			/*
			 * Now get the users who will be able to see this tile
			 */
			JArray jaViewUsers = new JArray();
			// Viewer IDs are semicolon-delimited; IDs with no matching user are dropped without
			// error.
			String strUserIDs = parms.getUsersWithBannerSemiColonDelimited();
			if (!NString.isBlank(strUserIDs)) {
				for (String strUserID : NString.splitBySemiColon(strUserIDs)) {
					CHSC_USERS user = CHSC_USERS.getUser(ctx.getUserContext(), strUserID);
					if (user != null) {
						JObject jUserItem = new JObject();
						jUserItem.set("id", user.getUserID());
						jUserItem.set("name", user.getFullName());
						jaViewUsers.add(jUserItem);
					}
				}
			}
			jVisualDetails.set("SelectedUsers", jaViewUsers);
			jVisualDetails.set("Action", strAction);
			
			jTileData.set("VisualDetails", jVisualDetails);
			
			JObject jFilters = new JObject();
			JObject jDate = new JObject();
			jDate.set("startDate", "From");
			jDate.set("endDate", "To");
			// The timeframe is stored as "start:end". Only exactly two tokens replace the
			// placeholders: "A:B" sets both dates, while "A" or "A:B:C" keeps "From"/"To".
			String[] strTimeFrame = NString.tokenize(parms.getCalculationParameterValue(CalculationParameter.GOAL_TIMEFRAME.getValue()), ":");
			if (strTimeFrame != null && strTimeFrame.length == 2) {
				jDate.set("startDate", strTimeFrame[0]);
				jDate.set("endDate", strTimeFrame[1]);
			}
			jFilters.set("EffectivePeriod", jDate);
			jFilters.set("GoalSource", parms.getCalculationParameterValue(CalculationParameter.GOAL_SOURCE.getValue()));
			// Goal values go through Styles.CFormat before they are sent.
			jFilters.set("Goal", Styles.getInstance().CFormat(parms.getGoal()));
			jFilters.set("StretchGoal", Styles.getInstance().CFormat(parms.getStretchGoal()));
			// convertStringToBoolean yields a Boolean, which is unboxed here.
			jFilters.set("ActiveManufacturerFilter", NString.convertStringToBoolean(parms.getCalculationParameterValue(CalculationParameter.IS_ACTIVE_MFG_FILTER.getValue())).booleanValue());
			
			jTileData.set("Filters", jFilters);
			
			JObject jHeader = new JObject();
			JArray jaCSR = new JArray();
			// CSR entries are user IDs resolved to full names; unknown IDs are skipped.
			List<String> alCSR = parms.getCsrFilter();
			if (alCSR != null) {
				for (String strUserID : alCSR) {
					CHSC_USERS user = CHSC_USERS.getUser(ctx.getUserContext(), strUserID);
					if (user != null) {
						JObject jUserItem = new JObject();
						jUserItem.set("id", user.getUserID());
						jUserItem.set("name", user.getFullName());
						jaCSR.add(jUserItem);
					}
				}
			}
			jHeader.set("CSR", jaCSR);
			
			JArray jaCustomer = new JArray();
			String strCustomers = parms.getCalculationParameterValue(CalculationParameter.CUSTOMER_FILTER.getValue());
			// A null result from the split leaves the Customer group empty; unknown distributor
			// IDs are skipped.
			String[] arrCustomers = NString.splitBySemiColon(strCustomers);
			if (arrCustomers != null) {
				for (String strCustomerID : arrCustomers) {
					CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(ctx.getUserContext(), strCustomerID);
					if (dist != null) {
						JObject jUserItem = new JObject();
						jUserItem.set("id", dist.getDistributorID());
						jUserItem.set("name", dist.getDistributorName());
						jaCustomer.add(jUserItem);
					}
				}
			}
			jHeader.set("Customer", jaCustomer);
			
			// Parent customers use the same distributor lookup as customers, so each entry's name
			// is a distributor name.
			JArray jaParentCustomer = new JArray();
			String strParentCustomers = parms.getCalculationParameterValue(CalculationParameter.PARENT_CUSTOMER_FILTER.getValue());
			String[] arrParentCustomers = NString.splitBySemiColon(strParentCustomers);
			if (arrParentCustomers != null) {
				for (String strCustomerID : arrParentCustomers) {
					CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(ctx.getUserContext(), strCustomerID);
					if (dist != null) {
						JObject jUserItem = new JObject();
						jUserItem.set("id", dist.getDistributorID());
						jUserItem.set("name", dist.getDistributorName());
						jaParentCustomer.add(jUserItem);
					}
				}
			}
			jHeader.set("ParentCustomer", jaParentCustomer);
			
			JArray jaQuoter = new JArray();
			// Quoters are resolved like CSRs, by user ID, with unknown IDs skipped.
			List<String> alQuoters = parms.getQuoterFilter();
			if (alQuoters != null) {
				for (String strUserID : alQuoters) {
					CHSC_USERS user = CHSC_USERS.getUser(ctx.getUserContext(), strUserID);
					if (user != null) {
						JObject jUserItem = new JObject();
						jUserItem.set("id", user.getUserID());
						jUserItem.set("name", user.getFullName());
						jaQuoter.add(jUserItem);
					}
				}
			}
			jHeader.set("Quoter", jaQuoter);
			
			JArray jaSalesAccounts = new JArray();
			List<String> alSalesAccounts = parms.getSalesAccountFilter();
			if (alSalesAccounts != null) {
				for (String strAccountID : alSalesAccounts) {
					// Sales accounts are not looked up, so the raw account ID serves as both id
					// and name.
					JObject jUserItem = new JObject();
					jUserItem.set("id", strAccountID);
					jUserItem.set("name", strAccountID);
					jaSalesAccounts.add(jUserItem);
				}
			}
			jHeader.set("SalesAccount", jaSalesAccounts);
			
			JArray jaWorkgroups = new JArray();
			List<String> alWorkgroup = parms.getWorkGroupFilter();
			if (alWorkgroup != null) {
				for (String strTerritoryID : alWorkgroup) {
					// Only workgroup IDs that resolve to a territory are kept, and the territory
					// ID doubles as the display name.
					CHSC_TERRITORY trty = CHSC_TERRITORY.getTerritory(ctx.getUserContext(), strTerritoryID);
					if (trty != null) {
						JObject jUserItem = new JObject();
						jUserItem.set("id", trty.getTerritoryID());
						jUserItem.set("name", trty.getTerritoryID());
						jaWorkgroups.add(jUserItem);
					}
				}
			}
			jHeader.set("Workgroup", jaWorkgroups);
			
			jTileData.set("HeaderLevel", jHeader);
			
			JObject jLine = new JObject();
			JArray jaManufacturer = new JArray();
			String strManufacturers = parms.getCalculationParameterValue(CalculationParameter.MANUFACTURER_FILTER.getValue());
			// Manufacturer IDs are resolved to names through the manufacturer factory; unknown IDs
			// are skipped.
			String[] arrManufacturers = NString.splitBySemiColon(strManufacturers);
			if (arrManufacturers != null) {
				for (String strManufacturerID : arrManufacturers) {
					CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(ctx.getUserContext(), strManufacturerID);
					if (mfg != null) {
						JObject jUserItem = new JObject();
						jUserItem.set("id", mfg.getManufacturerID());
						jUserItem.set("name", mfg.getManufacturerName());
						jaManufacturer.add(jUserItem);
					}
				}
			}
			jLine.set("Manufacturer", jaManufacturer);
			
			JArray jaParentManufacturer = new JArray();
			// Parent manufacturers use the same lookup and skipping as manufacturers.
			String strParentManufacturers = parms.getCalculationParameterValue(CalculationParameter.PARENT_MANUFACTURER_FILTER.getValue());
			String[] arrParentManufacturers = NString.splitBySemiColon(strParentManufacturers);
			if (arrParentManufacturers != null) {
				for (String strManufacturerID : arrParentManufacturers) {
					CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(ctx.getUserContext(), strManufacturerID);
					if (mfg != null) {
						JObject jUserItem = new JObject();
						jUserItem.set("id", mfg.getManufacturerID());
						jUserItem.set("name", mfg.getManufacturerName());
						jaParentManufacturer.add(jUserItem);
					}
				}
			}
			jLine.set("ParentManufacturer", jaParentManufacturer);
			
			JArray jaReleaseStatus = new JArray();
			String strReleaseStatus = parms.getCalculationParameterValue(CalculationParameter.RELEASE_STATUS_FILTER.getValue());
			String[] arrReleaseStatus = NString.splitBySemiColon(strReleaseStatus);
			if (arrReleaseStatus != null) {
				// Release statuses are not looked up, so each stored value is both id and name.
				for (String strStatus : arrReleaseStatus) {
					JObject jUserItem = new JObject();
					jUserItem.set("id", strStatus);
					jUserItem.set("name", strStatus);
					jaReleaseStatus.add(jUserItem);
				}
			}
			jLine.set("ReleaseStatus", jaReleaseStatus);
			
			jTileData.set("LineLevel", jLine);
		}
		
		// Both branches fill the same four keys: VisualDetails, Filters, HeaderLevel and
		// LineLevel.
		response.set("tileData", jTileData);
		
		return response;
	}
	
	/**
	 * Parses parameter XML into a string map using norian's HashMap. Any parse exception is logged
	 * and null is returned instead of being thrown.
	 */
	protected Map<String, String> parameterStringToMap(String xmlString)
	{
		try {
			return HashMap.getMapFromXml(xmlString);
		} catch (Exception ex) {
			Debug.getInstance().log(ex);
		}
		return null;
	}
}
