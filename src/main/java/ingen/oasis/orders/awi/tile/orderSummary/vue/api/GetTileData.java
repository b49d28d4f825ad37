/*
 * Builds the JSON state for the order summary tile editor and stores it under "tileData" in the
 * response. An optional "uri" query parameter selects the case: a URI that resolves directly to a
 * metric means the tile is being edited. If it does not, database and metric ids embedded in the
 * URI may load another metric to copy from. With neither, defaults for a blank tile are returned.
 * For a loaded metric, the XML calculation and display parameter strings are parsed into maps and
 * wrapped in OrderSummaryParameters, and each stored filter id list is turned into id/name pairs
 * for the client.
 */
package ingen.oasis.orders.awi.tile.orderSummary.vue.api;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.util.ControlData;
import ingen.oasis.core.reportTile.awi.vue.api.GetAllTiles;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.orders.awi.tile.orderSummary.OrderSummaryTile;
import ingen.oasis.orders.awi.tile.orderSummary.enums.CalculationParameters;
import ingen.oasis.orders.awi.tile.orderSummary.parameter.OrderSummaryParameters;

import istad.chs.orders.CHSC_PO_STATUS;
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
import norian.xml.HashMap;

public class GetTileData extends BaseAxiosApi {

	/**
	 * Name of the query parameter that carries the tile URI.
	 */
	String URI_KEY = "uri";
	public JObject process(APIContext ctx, IMonitor mon, JObject response, JObject request, MimeMessage mm) throws Exception {
		
		JObject jTileData = new JObject();
		// Stays null for a blank new tile; otherwise holds either the edited metric or the metric
		// being copied, and both of those take the same loaded branch below.
		METRIC metric = null;
		// strAction and strAdder change together: "NewLike" also sets the display-name prefix,
		// while "Edit" and "New" leave it empty.
		String strAction = "New";
		String strAdder = "";
		OrderSummaryTile summaryTile = new OrderSummaryTile();
		
		// Name, description and icon are set before branching, so they are sent in every case.
		JObject jVisualDetails = new JObject();
		jVisualDetails.set("Name", summaryTile.getName());
		jVisualDetails.set("Description", summaryTile.getDescription());
		jVisualDetails.set("Image", GetAllTiles.getTileIcon(ctx.getUserContext(), summaryTile.getIconFilePath()));
		
		String strURI = getQueryParam(ctx, URI_KEY);
		if (!NString.isBlank(strURI)) {
			URIToObject uto = new URIToObject(strURI);
			metric = (METRIC)uto.getFirstTransactionDBO(ctx.getUserContext());
			if (metric == null) {

				// No existing tile: the URI may name a tile to copy from
				String strNewTileLikeDbId = null;
				// -1 means no usable metric id; a non-numeric value is swallowed by the catch
				// below and also leaves -1, so no copy is attempted.
				int nNewTileLikeMetricId = -1;

				if (!NString.isBlank(uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_DBID))) {
					strNewTileLikeDbId = uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_DBID);
				}
				if (!NString.isBlank(uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_METRIC_ID))) {
					try {
						nNewTileLikeMetricId = Integer.parseInt(uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_METRIC_ID));
					} catch (NumberFormatException e) {
					}
				}

				// Both ids are required, and metric id 0 is accepted. If the lookup finds nothing,
				// metric stays null and the blank-tile defaults are sent with action "New".
				if (strNewTileLikeDbId != null && nNewTileLikeMetricId >= 0) {
					metric = METRIC.getMetric(ctx.getConnection(), strNewTileLikeDbId, nNewTileLikeMetricId);
					if (metric != null) {
						strAction = "NewLike";
						strAdder = "New Like - ";
					}
				}

			} else {
				strAction = "Edit";
			}

		}
		
		// Blank-tile defaults use the same keys as the loaded branch, with empty arrays, so the
		// client receives the same shape in both cases.
		if (metric == null) {
			
			jVisualDetails.set("DisplayName", "New Order Summary Tile");
			jVisualDetails.set("SelectedTileLocation", "Home Page");
			
			// The current user is seeded as the only selected viewer.
			JArray jaViewUsers = new JArray();
			JObject jCurrentUser = new JObject();
			jCurrentUser.set("id", ctx.getUserContext().getUserID());
			jCurrentUser.set("name", ctx.getUserContext().getUserName());
			jaViewUsers.add(jCurrentUser);
			jVisualDetails.set("SelectedUsers", jaViewUsers);
			jVisualDetails.set("Action", strAction);
			
			jTileData.set("VisualDetails", jVisualDetails);
			
			JObject jSource = new JObject();
			jSource.set("ShowEarnings", false);
			jTileData.set("Source", jSource);
			
			JObject jFilters = new JObject();
			jFilters.set("SellLevel", "SellPrice");
			jTileData.set("Filters", jFilters);
			
			JObject jHeader = new JObject();
			jHeader.set("ImportantProjects", false);
			jHeader.set("CSR", new JArray());
			jHeader.set("OrderStatus", new JArray());
			jHeader.set("Quoter", new JArray());
			jHeader.set("SalesAccount", new JArray());
			jHeader.set("SpecifierAssignedTo", new JArray());
			jHeader.set("Workgroup", new JArray());
			
			jTileData.set("HeaderLevel", jHeader);
			
			JObject jLine = new JObject();
			jLine.set("Manufacturer", new JArray());
			jLine.set("ParentManufacturer", new JArray());
			jLine.set("ReleaseStatus", new JArray());
			
			jTileData.set("LineLevel", jLine);
			
		} else {
			
			// The calculation and display strings are parsed separately; parameterStringToMap
			// returns null for a string it cannot parse.
			Map<String, String> calculationParameters = parameterStringToMap(metric.getCalculationParameters());
			Map<String, String> displayParameters = parameterStringToMap(metric.getFullViewParameters());
			OrderSummaryParameters parms = new OrderSummaryParameters(calculationParameters, displayParameters);
			
			
			// For a copy, a stored name "Open Orders" is sent as "New Like - Open Orders"; for an
			// edit it is unchanged.
			jVisualDetails.set("DisplayName", strAdder + parms.getDisplayName());
			// A missing location falls back to "Home Page", the same default a new tile gets.
			jVisualDetails.set("SelectedTileLocation", parms.getMetricDisplayLocation() == null ? "Home Page" : parms.getMetricDisplayLocation());
			
			JArray jaViewUsers = new JArray();
			// Ids are semicolon-delimited, for example "u1;u2" gives two lookups, and an id with
			// no matching user is skipped rather than sent unresolved.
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
			
			JObject jSource = new JObject();
			jSource.set("ShowEarnings", NString.convertStringToBoolean(parms.getShowEarnings()).booleanValue());
			jTileData.set("Source", jSource);
			
			JObject jFilters = new JObject();
			// The sell level is passed through as the raw ORDER_VALUE parameter, with no default
			// applied here.
			jFilters.set("SellLevel", parms.getCalculationParameterValue(CalculationParameters.ORDER_VALUE.getValue()));
			jTileData.set("Filters", jFilters);
			
			JObject jHeader = new JObject();
			jHeader.set("ImportantProjects", NString.convertStringToBoolean(parms.getCalculationParameterValue(CalculationParameters.IMPORTANT_PROJECTS_FILTER.getValue())).booleanValue());
			
			// CSR ids are resolved to user full names; a null list yields an empty array, and
			// unknown users are dropped.
			JArray jaCSR = new JArray();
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
			
			JArray jaOrderStatus = new JArray();
			List<String> alOrderStatus = parms.getOrderStatusFilter();
			if (alOrderStatus != null) {
				for (String strStatusID : alOrderStatus) {
					// Status ids are parsed as numbers before the lookup by code, and the id sent
					// back comes from the found status.
					CHSC_PO_STATUS status = CHSC_PO_STATUS.getByCode(ctx.getConnection(), norian.math.Integer.parse(strStatusID));
					if (status != null) {
						JObject jUserItem = new JObject();
						jUserItem.set("id", status.getStatusID());
						jUserItem.set("name", status.getName());
						jaOrderStatus.add(jUserItem);
					}
				}
			}
			jHeader.set("OrderStatus", jaOrderStatus);
			
			// Quoters are resolved to users in the same way as CSRs.
			JArray jaQuoter = new JArray();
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
			
			// Sales accounts are not looked up, so each id is also used as its display name.
			JArray jaSalesAccounts = new JArray();
			List<String> alSalesAccounts = parms.getSalesAccountFilter();
			if (alSalesAccounts != null) {
				for (String strAccountID : alSalesAccounts) {
					JObject jUserItem = new JObject();
					jUserItem.set("id", strAccountID);
					jUserItem.set("name", strAccountID);
					jaSalesAccounts.add(jUserItem);
				}
			}
			jHeader.set("SalesAccount", jaSalesAccounts);
			
			// Specifier ids are likewise passed through as both id and name.
			JArray jaSpecifierAssignedTo = new JArray();
			List<String> alSpecifiers = parms.getSpecifierAssignedTo();
			if (alSpecifiers != null) {
				for (String strUserID : alSpecifiers) {
					JObject jUserItem = new JObject();
					jUserItem.set("id", strUserID);
					jUserItem.set("name", strUserID);
					jaSpecifierAssignedTo.add(jUserItem);
				}
			}
			jHeader.set("SpecifierAssignedTo", jaSpecifierAssignedTo);
			
			JArray jaWorkgroups = new JArray();
			List<String> alWorkgroup = parms.getWorkGroupFilter();
			if (alWorkgroup != null) {
				for (String strTerritoryID : alWorkgroup) {
					// The territory lookup only filters out unknown ids; the name sent is still
					// the territory id.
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
			String strManufacturers = parms.getCalculationParameterValue(CalculationParameters.MANUFACTURER_FILTER.getValue());
			// Manufacturers are stored as one semicolon-delimited calculation parameter rather
			// than as a list, so the string is split here and the result is checked for null.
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
			// Parent manufacturers use the same manufacturer lookup and the same id/name mapping
			// as manufacturers.
			String strParentManufacturers = parms.getCalculationParameterValue(CalculationParameters.PARENT_MANUFACTURER_FILTER.getValue());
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
			// Release statuses are passed through without lookup, with id and name equal.
			String strReleaseStatus = parms.getCalculationParameterValue(CalculationParameters.RELEASE_STATUS_FILTER.getValue());
			String[] arrReleaseStatus = NString.splitBySemiColon(strReleaseStatus);
			if (arrReleaseStatus != null) {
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
		
		// The incoming response object is mutated and returned, so any keys it already had are
		// kept.
		response.set("tileData", jTileData);
		return response;
	}

	/**
	 * Parses an XML parameter string into a map; any exception is logged and turned into a null
	 * return, so callers get null instead of a thrown error.
	 */
	protected Map<String, String> parameterStringToMap(String xmlString) {
		try {
			return HashMap.getMapFromXml(xmlString);
		} catch (Exception ex) {
			Debug.getInstance().log(ex);
		}
		return null;
	}
}
