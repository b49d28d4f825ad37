/*
 * Builds or updates an aged-invoice tile definition from the tileData object in the request body
 * and saves it. The tile's metric is found from the "uri" query parameter. When that URI names no
 * existing metric, a metric named by new-tile-like DBID and metric ID elements in the same URI can
 * be cloned instead; failing both, a fresh Parameters is made. Visual settings, data-source
 * thresholds and filter lists are copied into the Parameters, each list joined into a
 * semicolon-separated string of ids. The parameters are then saved and the metric's batch job
 * restarted.
 */
package ingen.oasis.invoices.awi.tile.agedinvoice.vue.api;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.util.ControlData;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.interapp.tile.batchjob.MetricBatchJobEditor;
import ingen.oasis.invoices.awi.tile.agedinvoice.Parameters;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

/**
 * GET url: api=CreateTile
 * <br/>
 * Creates or updates an aged invoice tile from the "tileData" object of the
 * request body ("VisualDetails", "dataSources" and "Filters").
 */
public class CreateTile extends BaseAxiosApi
{
	String	URI_KEY	= "uri";

	public JObject process( final APIContext ctx, final IMonitor mon, JObject response, JObject request,
			final MimeMessage mm ) throws Exception
	{
		// Stays false when the body or its tileData object is missing; exceptions thrown later
		// propagate instead of producing a false result.
		boolean bCreated = false;
		final JObject jData = getRequest( request );
		if ( jData != null )
		{
			final JObject jTileData = jData.getObjectForKey( "tileData" );
			if ( jTileData != null )
			{
				Parameters parms = null;
				METRIC metric = null;

				final String strURI = getQueryParam( ctx, this.URI_KEY );
				if ( !NString.isBlank( strURI ) )
				{
					final URIToObject uto = new URIToObject( strURI );
					metric = (METRIC) uto.getFirstTransactionDBO( ctx.getUserContext() );
					// Cloning is tried only when the URI resolves to no existing metric.
					if ( metric == null )
					{
						String strNewTileLikeDbId = null;
						int nNewTileLikeMetricId = -1;
						if ( !NString.isBlank( uto.getURIElementAfter( ControlData.NEW_TILE_LIKE_DBID ) ) )
							strNewTileLikeDbId = uto.getURIElementAfter( ControlData.NEW_TILE_LIKE_DBID );
						if ( !NString.isBlank( uto.getURIElementAfter( ControlData.NEW_TILE_LIKE_METRIC_ID ) ) )
						{
							try
							{
								// A non-numeric metric ID is swallowed and leaves -1, which fails
								// the >= 0 test below, so no clone is made.
								nNewTileLikeMetricId = Integer.parseInt( uto
										.getURIElementAfter( ControlData.NEW_TILE_LIKE_METRIC_ID ) );
							}
							catch ( final NumberFormatException nfe )
							{
							}
						}
						// Needs both a DBID and a non-negative ID. If the source metric is not
						// found, metric stays null and a new Parameters is created below.
						if ( ( strNewTileLikeDbId != null ) && ( nNewTileLikeMetricId >= 0 ) )
						{
							final METRIC metriclike = METRIC.getMetric( ctx.getConnection(), strNewTileLikeDbId,
									nNewTileLikeMetricId );
							if ( metriclike != null )
								metric = metriclike.getClone( ctx.getUserContext() );
						}
					}
				}

				if ( metric != null )
					parms = new Parameters( ctx.getUserContext(), metric );
				else
					parms = new Parameters( ctx.getUserContext() );

				// VisualDetails and its SelectedUsers array are read without null checks, so the
				// request has to carry both.
				final JObject jVisualDetails = jTileData.getObjectForKey( "VisualDetails" );

				parms.setDisplayName( jVisualDetails.getStringForKey( "DisplayName" ) );
				parms.setTileLocation( jVisualDetails.getStringForKey( "SelectedTileLocation" ) );

				String strSelectedUsers = "";
				final JArray jaSelectedUsers = jVisualDetails.getArrayForKey( "SelectedUsers" );
				// Joins user ids with ";": ids "u1" and "u2" become "u1;u2". The separator is
				// added only once the accumulated string is non-blank.
				for ( int nUser = 0; nUser < jaSelectedUsers.getSize(); nUser++ )
				{
					final JObject jUser = jaSelectedUsers.getObject( nUser );
					if ( !NString.isBlank( strSelectedUsers ) )
						strSelectedUsers += ";";
					strSelectedUsers += jUser.getStringForKey( "id" );
				}
				parms.setUserIDs( strSelectedUsers );

				// data sources
				final JObject jDataSources = jTileData.getObjectForKey( "dataSources" );
				// Threshold values are stored as the strings given; no number parsing happens
				// here.
				parms.setStringParameter( "maxPaidPerc", jDataSources.getStringForKey( "maxPaidPerc" ) );
				parms.setStringParameter( "minAmountDuePerc", jDataSources.getStringForKey( "minAmountDuePerc" ) );
				parms.setStringParameter( "minAmountDueDollars", jDataSources.getStringForKey( "minAmountDueDollars" ) );

				// filters
				final JObject jFilters = jTileData.getObjectForKey( "Filters" );

				// The Filters object itself is read without a null check, but each filter array
				// inside it is optional; a missing array stores an empty string for that
				// parameter. Each array is joined the same way as the user ids above.
				String strFilterCustomers = "";
				final JArray jaCustomerFilter = jFilters.getArrayForKey( "customerFilter" );
				if ( jaCustomerFilter != null )
				{
					for ( int nCust = 0; nCust < jaCustomerFilter.getSize(); nCust++ )
					{
						final JObject jCustomer = jaCustomerFilter.getObject( nCust );
						if ( !NString.isBlank( strFilterCustomers ) )
							strFilterCustomers += ";";
						strFilterCustomers += jCustomer.getStringForKey( "id" );
					}
				}
				parms.setStringParameter( "customerFilter", strFilterCustomers );

				String strOrderAssignedTo = "";
				final JArray jaOrderAssignedToFilter = jFilters.getArrayForKey( "orderAssignedToFilter" );
				if ( jaOrderAssignedToFilter != null )
				{
					for ( int nAssignedTo = 0; nAssignedTo < jaOrderAssignedToFilter.getSize(); nAssignedTo++ )
					{
						final JObject jAssignedTo = jaOrderAssignedToFilter.getObject( nAssignedTo );
						if ( !NString.isBlank( strOrderAssignedTo ) )
							strOrderAssignedTo += ";";
						strOrderAssignedTo += jAssignedTo.getStringForKey( "id" );
					}
				}
				parms.setStringParameter( "orderAssignedToFilter", strOrderAssignedTo );

				String strContractorAssignedTo = "";
				final JArray jaContractorAssignedToFilter = jFilters.getArrayForKey( "contractorAssignedToFilter" );
				if ( jaContractorAssignedToFilter != null )
				{
					for ( int nAssignedTo = 0; nAssignedTo < jaContractorAssignedToFilter.getSize(); nAssignedTo++ )
					{
						final JObject jAssignedTo = jaContractorAssignedToFilter.getObject( nAssignedTo );
						if ( !NString.isBlank( strContractorAssignedTo ) )
							strContractorAssignedTo += ";";
						strContractorAssignedTo += jAssignedTo.getStringForKey( "id" );
					}
				}
				parms.setStringParameter( "contractorAssignedToFilter", strContractorAssignedTo );

				String strDistributorAssignedTo = "";
				final JArray jaDistributorAssignedToFilter = jFilters.getArrayForKey( "distributorAssignedToFilter" );
				if ( jaDistributorAssignedToFilter != null )
				{
					for ( int nAssignedTo = 0; nAssignedTo < jaDistributorAssignedToFilter.getSize(); nAssignedTo++ )
					{
						final JObject jAssignedTo = jaDistributorAssignedToFilter.getObject( nAssignedTo );
						if ( !NString.isBlank( strDistributorAssignedTo ) )
							strDistributorAssignedTo += ";";
						strDistributorAssignedTo += jAssignedTo.getStringForKey( "id" );
					}
				}
				parms.setStringParameter( "distributorAssignedToFilter", strDistributorAssignedTo );

				String strSpecifierAssignedTo = "";
				final JArray jaSpecifierAssignedToFilter = jFilters.getArrayForKey( "specifierAssignedToFilter" );
				if ( jaSpecifierAssignedToFilter != null )
				{
					for ( int nAssignedTo = 0; nAssignedTo < jaSpecifierAssignedToFilter.getSize(); nAssignedTo++ )
					{
						final JObject jAssignedTo = jaSpecifierAssignedToFilter.getObject( nAssignedTo );
						if ( !NString.isBlank( strSpecifierAssignedTo ) )
							strSpecifierAssignedTo += ";";
						strSpecifierAssignedTo += jAssignedTo.getStringForKey( "id" );
					}
				}
				parms.setStringParameter( "specifierAssignedToFilter", strSpecifierAssignedTo );

				String strFilterWorkgroups = "";
				final JArray jaFilterWorkgroups = jFilters.getArrayForKey( "workgroupFilter" );
				if ( jaFilterWorkgroups != null )
				{
					for ( int nUser = 0; nUser < jaFilterWorkgroups.getSize(); nUser++ )
					{
						final JObject jWorkgroup = jaFilterWorkgroups.getObject( nUser );
						if ( !NString.isBlank( strFilterWorkgroups ) )
							strFilterWorkgroups += ";";
						strFilterWorkgroups += jWorkgroup.getStringForKey( "id" );
					}
				}

				parms.setStringParameter( "workgroupFilter", strFilterWorkgroups );

				String strFilterResellCompanies = "";
				final JArray jaFilterResell = jFilters.getArrayForKey( "resellCompanyFilter" );
				if ( jaFilterResell != null )
				{
					for ( int nCompany = 0; nCompany < jaFilterResell.getSize(); nCompany++ )
					{
						final JObject jResellCompany = jaFilterResell.getObject( nCompany );
						if ( !NString.isBlank( strFilterResellCompanies ) )
							strFilterResellCompanies += ";";
						strFilterResellCompanies += jResellCompany.getStringForKey( "id" );
					}
				}

				parms.setStringParameter( "resellCompanyFilter", strFilterResellCompanies );
				// The parameters are saved first; the batch job restart then receives the metric
				// held by parms.
				parms.save( ctx.getUserContext() );
				MetricBatchJobEditor.restartBatchJob( ctx.getUserContext(), parms.getMetric() );
				bCreated = true;
			}
		}

		// Created is true only when tileData was present and every step up to the restart
		// finished.
		response.set( "Created", bCreated );
		return response;
	}
}
