/*
 * Routes an aged-invoice tile API call to a handler object chosen by the "api" query parameter.
 * The chosen handler gets the same context, monitor, request and MIME message, and whatever
 * response it returns is passed back. A blank parameter sets an Error entry on the response, while
 * a non-blank value that matches no case returns the response unchanged.
 */
package ingen.oasis.invoices.awi.tile.agedinvoice.vue.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

/**
 * @HANDLERS GetTileData GetTotalsTableData GetTotalOutstandingInvoiceCount
 *           GetTrendsChartData
 ***/
public class AgedInvoiceTileHandler extends BaseAxiosApi
{
	String	API_KEY	= "api";

	public JObject process( final APIContext ctx, final IMonitor mon, JObject response, JObject request,
			final MimeMessage mm ) throws Exception
	{
		// API_KEY holds the query parameter name, "api", that selects the handler.
		final String strAPI = getQueryParam( ctx, this.API_KEY );
		if ( !NString.isBlank( strAPI ) )
		{
			switch ( strAPI )
			{
				// A new handler object is created for each call, so no handler state carries over
				// between requests.
				case "GetTileData":
					final GetTileData tileData = new GetTileData();
					response = tileData.process( ctx, mon, response, request, mm );
					break;
				case "CreateTile":
					final CreateTile create = new CreateTile();
					response = create.process( ctx, mon, response, request, mm );
					break;

				case "GetTileHeaderData":
					final GetTileHeaderData tileHeaderData = new GetTileHeaderData();
					response = tileHeaderData.process( ctx, mon, response, request, mm );
					break;
				case "GetInvoiceData":
					final GetInvoiceData invoiceData = new GetInvoiceData();
					response = invoiceData.process( ctx, mon, response, request, mm );
					break;
				case "GetTotalsTableData":
					final GetTotalsTableData totalsTableData = new GetTotalsTableData();
					response = totalsTableData.process( ctx, mon, response, request, mm );
					break;
				case "GetTotalOutstandingInvoiceCount":
					final GetTotalsData totalsData = new GetTotalsData();
					response = totalsData.process( ctx, mon, response, request, mm );
					break;
				// Both detail-table calls share GetDetailsTableData. The tableType entry written
				// into the request before process selects per-customer ("customer") or per-age
				// ("age") output, so it has to be set before the call.
				case "GetDetailsPerCustomerTableData":
					final GetDetailsTableData detailsTableData = new GetDetailsTableData();
					request.set( "tableType", "customer" );
					response = detailsTableData.process( ctx, mon, response, request, mm );
					break;
				case "GetDetailsPerAgeTableData":
					final GetDetailsTableData detailsTableDataPerAge = new GetDetailsTableData();
					request.set( "tableType", "age" );
					response = detailsTableDataPerAge.process( ctx, mon, response, request, mm );
					break;
				case "GetTrendsChartData":
					final GetLineChartData lineChartData = new GetLineChartData();
					response = lineChartData.process( ctx, mon, response, request, mm );
					break;
			}
		}
		else
		{
			response.set( "Error", "Must provide a valid api key" );
		}

		return response;
	}
}
