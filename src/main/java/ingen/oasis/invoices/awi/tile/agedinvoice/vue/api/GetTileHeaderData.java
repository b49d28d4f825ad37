/*
 * Returns the five summary cards shown above the aged-invoice tile. process resolves the uri query
 * parameter through ControlData to a History. It then emits, in fixed order, a total card and one
 * card each for the under 30, 30 to 60, 61 to 90 and over 90 levels. Each card carries a dueLevel
 * key, a title, a border colour, the amount formatted by Styles.CFormat and the invoice count with
 * an " invoices" suffix.
 */
package ingen.oasis.invoices.awi.tile.agedinvoice.vue.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.invoices.awi.tile.agedinvoice.ControlData;
import ingen.oasis.invoices.awi.tile.agedinvoice.results.History;

import istad.chs.UserContext;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Styles;

public class GetTileHeaderData extends BaseAxiosApi
{
	String URI_KEY = "uri";

	@Override
	public JObject process( final APIContext ctx, final IMonitor mon,
			final JObject response, final JObject request,
			final MimeMessage mm) throws Exception
	{
		final UserContext context = ctx.getUserContext();
		final String strURI = getQueryParam(ctx, URI_KEY);
		final ControlData controlData = new ControlData();
		controlData.setContext(context);
		controlData.setURI(strURI);
		// One History is read here and reused for all five cards, so every total and count comes
		// from the same object.
		final History history = controlData.getHistory(context);
		
		final JArray jaDueLevels = new JArray();
		
		final JObject joTotal = new JObject();
		joTotal.set("dueLevel", "total");
		joTotal.set("cardTitle", "Total outstanding");
		joTotal.set("borderColor", "#B0B7D0");
		joTotal.set("mainContent", Styles.getInstance().CFormat(history.getTotalInvoiceAmount()));
		joTotal.set("subContent", history.getInvoicesCount() + " invoices");
		jaDueLevels.add(joTotal);
		
		final JObject jo30 = new JObject();
		jo30.set("dueLevel", "under30");
		jo30.set("cardTitle", "Under 30");
		jo30.set("borderColor", "#5687C8");
		// The colour-named History getters map to buckets here: blue to under 30, yellow to 30-60,
		// orange to 61-90 and red to over 90.
		jo30.set("mainContent", Styles.getInstance().CFormat(history.getBlueTotal()));
		jo30.set("subContent", history.getBlueCount() + " invoices");
		jaDueLevels.add(jo30);
		
		final JObject jo3060 = new JObject();
		jo3060.set("dueLevel", "30-60");
		jo3060.set("cardTitle", "Between 30 - 60");
		jo3060.set("borderColor", "#DAB72C");
		jo3060.set("mainContent", Styles.getInstance().CFormat(history.getYellowTotal()));
		jo3060.set("subContent", history.getYellowCount() + " invoices");
		jaDueLevels.add(jo3060);
		
		final JObject jo6190 = new JObject();
		jo6190.set("dueLevel", "61-90");
		jo6190.set("cardTitle", "Between 61 - 90");
		jo6190.set("borderColor", "#D77622");
		jo6190.set("mainContent", Styles.getInstance().CFormat(history.getOrangeTotal()));
		jo6190.set("subContent", history.getOrangeCount() + " invoices");
		jaDueLevels.add(jo6190);
		
		final JObject jo90 = new JObject();
		jo90.set("dueLevel", "over90");
		jo90.set("cardTitle", "Over 90");
		jo90.set("borderColor", "#BF1D20");
		jo90.set("mainContent", Styles.getInstance().CFormat(history.getRedTotal()));
		jo90.set("subContent", history.getRedCount() + " invoices");
		jaDueLevels.add(jo90);
		
		response.set("tileHeaderData", jaDueLevels);
		return response;
	}
}
