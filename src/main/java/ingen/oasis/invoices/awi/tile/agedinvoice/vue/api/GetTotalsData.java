/*
 * Returns only the outstanding invoice count for an aged-invoice tile. process resolves the uri
 * query parameter through ControlData to a History and sets its invoice count under
 * TotalOutstandingInvoiceCount, using the same lookup path and getter as GetTileHeaderData's total
 * card.
 */
package ingen.oasis.invoices.awi.tile.agedinvoice.vue.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.invoices.awi.tile.agedinvoice.ControlData;
import ingen.oasis.invoices.awi.tile.agedinvoice.results.History;

import istad.chs.UserContext;

import norian.json.JObject;
import norian.mime.MimeMessage;

public class GetTotalsData extends BaseAxiosApi
{
	String URI_KEY = "uri";
	
	@Override
	public JObject process(final APIContext apiContext, final IMonitor mon, 
			final JObject response, final JObject request, final MimeMessage mm) throws Exception
	{
		final UserContext context = apiContext.getUserContext();
		final String strURI = getQueryParam(apiContext, URI_KEY);
		final ControlData controlData = new ControlData();
		controlData.setContext(context);
		controlData.setURI(strURI);
		final History history = controlData.getHistory(context);
		response.set("TotalOutstandingInvoiceCount", history.getInvoicesCount());		
		return response;
	}
}
