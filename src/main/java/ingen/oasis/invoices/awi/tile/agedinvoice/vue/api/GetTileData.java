/*
 * Supplies the data a tile editor form needs for the aged-invoice tile. process always fills the
 * name, description and icon, then tries to resolve the uri query parameter. It resolves either to
 * a saved METRIC (Edit) or to a template given by a database ID and metric ID (NewLike). Without a
 * metric it returns defaults: the current user as the only viewer, blank data-source thresholds
 * and empty filter arrays. With a metric it reads everything from Parameters, resolving user and
 * territory IDs to records and dropping any that no longer resolve.
 */
package ingen.oasis.invoices.awi.tile.agedinvoice.vue.api;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.util.ControlData;
import ingen.oasis.core.reportTile.awi.vue.api.GetAllTiles;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.invoices.awi.tile.agedinvoice.AgedInvoiceTile;
import ingen.oasis.invoices.awi.tile.agedinvoice.Parameters;

import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_TERRITORY;
import istad.chs.supervisor.CHSC_USERS;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;
import norian.xml.HashMap;

public class GetTileData extends BaseAxiosApi
{
	/**
	 * Query parameter holding the tile URI; a blank value means a brand-new tile.
	 */
	String URI_KEY = "uri";

	@Override
	public JObject process( final APIContext ctx, final IMonitor mon,
							final JObject response, final JObject request,
							final MimeMessage mm) throws Exception
	{
		final JObject jTileData = new JObject();
		
		// metric stays null for a new tile. strAction and strAdder change only when a metric is
		// found, so the Action reported is New, Edit or NewLike.
		METRIC metric = null;
		String strAction = "New";
		String strAdder = "";
		
		//Get Default Tile Info - always required.
		final AgedInvoiceTile agedInvoiceTile = new AgedInvoiceTile();
		// Name, description and icon are set before the URI is examined because every mode returns
		// them.
		final JObject jVisualDetails = new JObject();
		jVisualDetails.set("Name", agedInvoiceTile.getName());
		jVisualDetails.set("Description", agedInvoiceTile.getDescription());
		jVisualDetails.set("Image", GetAllTiles.getTileIcon(ctx.getUserContext(), agedInvoiceTile.getIconFilePath()));
		
		final String strURI = getQueryParam(ctx, URI_KEY);
		
		if(!NString.isBlank(strURI))
		{
			//We have some ID
			final URIToObject uto = new URIToObject(strURI);
			
			// A URI naming a saved metric leads to Edit. A null result means the URI is checked
			// for the template elements instead.
			metric = (METRIC)uto.getFirstTransactionDBO(ctx.getUserContext());
			if( metric == null)
			{
				//Wasn't able to resolve the ID to a METRIC, so check
				//whether it describes a new tile like an existing one
				String strNewTileLikeDbId = null;
				int nNewTileLikeMetricId = -1;
				
				// Both template elements are needed: the database ID as text and the metric ID as
				// a non-negative integer.
				if(!NString.isBlank(uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_DBID)))
				{
					strNewTileLikeDbId = uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_DBID);
				}
				
				// The if guards the whole try. A non-numeric metric ID is swallowed and leaves -1,
				// which later blocks the template lookup.
				if(!NString.isBlank(uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_METRIC_ID)))
				try
				{
					nNewTileLikeMetricId = Integer.parseInt(uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_METRIC_ID));
				}catch(NumberFormatException nfe){}

				// The action and display-name prefix change only when the template metric is
				// found. Otherwise the request stays New and gets the defaults.
				if((strNewTileLikeDbId != null) && (nNewTileLikeMetricId >=0))
				{
					metric = METRIC.getMetric(ctx.getConnection(), strNewTileLikeDbId, nNewTileLikeMetricId);
					if( metric != null )
					{
						strAction = "NewLike";
						strAdder = "New Like - ";
					}
				}
			} else
				strAction = "Edit";
		}
		
		//Set up default values if there is no metric
		if( metric == null )
		{
			// Defaults for a tile with no source metric: the requesting user becomes the only
			// selected viewer.
			jVisualDetails.set("DisplayName", "Customer Aged Invoice Tile");
			jVisualDetails.set("SelectedTileLocation", "Home Page");

			final JArray jaViewUsers = new JArray();
			final JObject jCurrentUser = new JObject();
			jCurrentUser.set("id", ctx.getUserContext().getUserID());
			jCurrentUser.set("name", ctx.getUserContext().getUserName());
			jaViewUsers.add(jCurrentUser);

			jVisualDetails.set("SelectedUsers", jaViewUsers);
			jVisualDetails.set("Action", strAction);
			jTileData.set("VisualDetails", jVisualDetails);
			
			final JObject jDataSources = new JObject();
			// Threshold fields are empty strings here rather than numbers, so the form starts
			// blank.
			jDataSources.set("maxPaidPerc", "");
			jDataSources.set("minAmountDuePerc", "");
			jDataSources.set("minAmountDueDollars", "");
			jTileData.set("dataSources", jDataSources);

			final JObject jFilters = new JObject();
			jFilters.set("manufacturerFilter", new JArray());
			jFilters.set("customerFilter", new JArray());
			jFilters.set("orderAssignedToFilter", new JArray());
			jFilters.set("contractorAssignedToFilter", new JArray());
			jFilters.set("distributorAssignedToFilter", new JArray());
			jFilters.set("specifierAssignedToFilter", new JArray());
			jFilters.set("workgroupFilter", new JArray());
			jFilters.set("resellCompanyFilter", new JArray());
			jTileData.set("Filters", jFilters);
		} else
		{
			//Add Tile Parameters from the metric
			final Parameters parms = new Parameters(ctx.getUserContext(), metric);
			// In NewLike mode strAdder prefixes the copied name with "New Like - "; in Edit mode
			// it is empty.
			jVisualDetails.set("DisplayName", strAdder + parms.getDisplayName());
			// A null stored location falls back to Home Page, the same default a new tile gets.
			jVisualDetails.set("SelectedTileLocation", 
				parms.getTileLocation(ctx.getUserContext()) == null ? "Home Page":parms.getTileLocation(ctx.getUserContext()));

			final JArray jaViewUsers = new JArray();

			// Stored user IDs are one semicolon-separated string. IDs that CHSC_USERS cannot
			// resolve are left out rather than failing the request.
			final String strUserIDs = parms.getUserIDs(ctx.getUserContext());
			if(!NString.isBlank(strUserIDs))
			{
				final ArrayList<String> alUserIds = new ArrayList<String>(java.util.Arrays.asList(NString.splitBySemiColon(strUserIDs)));
				for(Iterator<String> alUserIdsIT = alUserIds.iterator(); alUserIdsIT.hasNext(); )
				{
					final String strUserID = alUserIdsIT.next();
					final CHSC_USERS user = CHSC_USERS.getUser(ctx.getUserContext(), strUserID);
					if( user != null )
					{
						final JObject jUserItem = new JObject();
						jUserItem.set("id", user.getUserID());
						jUserItem.set("name", user.getFullName());
						jaViewUsers.add(jUserItem);
					}
				}
			}
			jVisualDetails.set("SelectedUsers", jaViewUsers);
			jVisualDetails.set("Action", strAction);
			jTileData.set("VisualDetails", jVisualDetails);
			
			final JObject jDataSources = new JObject();
			// Threshold values come straight from the stored parameters, replacing the blank
			// strings used for a new tile.
			jDataSources.set("maxPaidPerc", parms.getMaxPaidPercentage());
			jDataSources.set("minAmountDuePerc", parms.geMinAmountDuePercentage());
			jDataSources.set("minAmountDueDollars", parms.getMinAmountDueDollars());
			jTileData.set("dataSources", jDataSources);
			
			final JObject jFilters = new JObject();
		
			final JArray jaCustomerFilter = new JArray();
			// Customers come back as distributor records, so both id and display name are read
			// from the record.
			final ArrayList<CHSC_DISTRIBUTORS> alFilterCustomers = parms.getCustomers(ctx.getUserContext());
			for(
					Iterator<CHSC_DISTRIBUTORS> alFilterCustomersIT = alFilterCustomers.iterator();
					alFilterCustomersIT.hasNext();
			  )
			{
				final CHSC_DISTRIBUTORS customer = alFilterCustomersIT.next();
				final JObject jCustomerItem = new JObject();
				jCustomerItem.set("id", customer.getDistributorID());
				jCustomerItem.set("name", customer.getDistributorName());
				jaCustomerFilter.add(jCustomerItem);
			}
			jFilters.set("customerFilter", jaCustomerFilter);
			
			final JArray jaOrderAssignedToFilter = new JArray();
			// Assigned-to filters keep only raw IDs, so each entry uses the ID as both id and
			// name. The same pattern repeats for the contractor, distributor and specifier filters
			// with their own parameter keys.
			final ArrayList<String> alFilterOrderAssignedTo = parms.getAssignedToIDs("orderAssignedToFilter");
			if( !alFilterOrderAssignedTo.isEmpty() )
			{
				for(
						Iterator<String> alFilterOrderAssignedToIT = alFilterOrderAssignedTo.iterator();
						alFilterOrderAssignedToIT.hasNext();
				  )
				{
					final String strOrderAssignedTo = alFilterOrderAssignedToIT.next();
					final JObject jOrderAssignedTo = new JObject();
					jOrderAssignedTo.set("id", strOrderAssignedTo);
					jOrderAssignedTo.set("name", strOrderAssignedTo);
					jaOrderAssignedToFilter.add(jOrderAssignedTo);
				}
			}
			jFilters.set("orderAssignedToFilter", jaOrderAssignedToFilter);
			
			final JArray jaContractorAssignedToFilter = new JArray();
			final ArrayList<String> alFilterContractorAssignedTo = parms.getAssignedToIDs("contractorAssignedToFilter");
			if( !alFilterContractorAssignedTo.isEmpty() )
			{
				for(
						Iterator<String> alFilterContractorAssignedToIT = alFilterContractorAssignedTo.iterator();
						alFilterContractorAssignedToIT.hasNext();
				  )
				{
					final String strContractorAssignedTo = alFilterContractorAssignedToIT.next();
					final JObject jContractorAssignedTo = new JObject();
					jContractorAssignedTo.set("id", strContractorAssignedTo);
					jContractorAssignedTo.set("name", strContractorAssignedTo);
					jaContractorAssignedToFilter.add(jContractorAssignedTo);
				}
			}
			jFilters.set("contractorAssignedToFilter", jaContractorAssignedToFilter);
			
			final JArray jaDistributorAssignedToFilter = new JArray();
			final ArrayList<String> alFilterDistributorAssignedTo = parms.getAssignedToIDs("distributorAssignedToFilter");
			if( !alFilterDistributorAssignedTo.isEmpty() )
			{
				for(
						Iterator<String> alFilterDistributorAssignedToIT = alFilterDistributorAssignedTo.iterator();
						alFilterDistributorAssignedToIT.hasNext();
				  )
				{
					final String strDistributorAssignedTo = alFilterDistributorAssignedToIT.next();
					final JObject jDistributorAssignedTo = new JObject();
					jDistributorAssignedTo.set("id", strDistributorAssignedTo);
					jDistributorAssignedTo.set("name", strDistributorAssignedTo);
					jaDistributorAssignedToFilter.add(jDistributorAssignedTo);
				}
			}
			jFilters.set("distributorAssignedToFilter", jaDistributorAssignedToFilter);
			
			final JArray jaSpecifierAssignedToFilter = new JArray();
			final ArrayList<String> alFilterSpecifierAssignedTo = parms.getAssignedToIDs("specifierAssignedToFilter");
			if( !alFilterSpecifierAssignedTo.isEmpty() )
			{
				for(
						Iterator<String> alFilterSpecifierAssignedToIT = alFilterSpecifierAssignedTo.iterator();
						alFilterSpecifierAssignedToIT.hasNext();
				  )
				{
					final String strSpecifierAssignedTo = alFilterSpecifierAssignedToIT.next();
					final JObject jSpecifierAssignedTo = new JObject();
					jSpecifierAssignedTo.set("id", strSpecifierAssignedTo);
					jSpecifierAssignedTo.set("name", strSpecifierAssignedTo);
					jaSpecifierAssignedToFilter.add(jSpecifierAssignedTo);
				}
			}
			jFilters.set("specifierAssignedToFilter", jaSpecifierAssignedToFilter);
			
			final JArray jaWorkgroupFilter = new JArray();
			// Workgroup IDs are resolved to territories so that unknown ones are dropped. The
			// territory ID also serves as the display name.
			final ArrayList<String> alFilterWorkgroups = parms.getWorkgroups();
			if( !alFilterWorkgroups.isEmpty() )
			{
				for(
						Iterator<String> alFilterWorkgroupsIT = alFilterWorkgroups.iterator();
						alFilterWorkgroupsIT.hasNext();
				  )
				{
					final String strTerritoryID = alFilterWorkgroupsIT.next();
					final CHSC_TERRITORY trty = CHSC_TERRITORY.getTerritory(ctx.getUserContext(), strTerritoryID);
					if( trty != null )
					{
						final JObject jWorkgroupItem = new JObject();
						jWorkgroupItem.set("id", trty.getTerritoryID());
						jWorkgroupItem.set("name", trty.getTerritoryID());
						jaWorkgroupFilter.add(jWorkgroupItem);
					}
				}	
			}
			jFilters.set("workgroupFilter", jaWorkgroupFilter);
			
			final JArray jaResellCompanyFilter = new JArray();
			// Resell company IDs are not looked up and go out with the ID as both id and name.
			final ArrayList<String> alFilterResellCompany = parms.getResellCompany();
			if( !alFilterResellCompany.isEmpty() )
			{
				for(
						Iterator<String> alFilterResellCompanyIT = alFilterResellCompany.iterator();
						alFilterResellCompanyIT.hasNext();
				  )
				{
					final String strResellCompanyID = alFilterResellCompanyIT.next();
					final JObject jResellCompanyItem = new JObject();
					jResellCompanyItem.set("id", strResellCompanyID);
					jResellCompanyItem.set("name", strResellCompanyID);
					jaResellCompanyFilter.add(jResellCompanyItem);
				}	
			}
			jFilters.set("resellCompanyFilter", jaResellCompanyFilter);
			jTileData.set("Filters", jFilters);
		}
		// Everything is returned under the single tileData key.
		response.set("tileData", jTileData);
		return response;
	}
	
	/**
	 * Parses an XML parameter string into a map through norian.xml.HashMap. Any exception is
	 * logged and null is returned, so callers must check for null.
	 */
	protected Map<String, String> parameterStringToMap(String xmlString)
	{
		try{
			return norian.xml.HashMap.getMapFromXml(xmlString);
		}catch(Exception ex){Debug.getInstance().log(ex);}
		return null;
	}
}
