/*
 * Replaces the current user's saved invoice BOM column layout with the columns sent in the request
 * body. Columns are stored under the commissioned key for a commissioned invoice set and under the
 * resell key otherwise, the same keys `InvoicesBOMUserColumns` reads.
 */
package ingen.oasis.invoices.awi.editor.bom.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.bom.BOMColumnJson;
import ingen.oasis.orders.TransactionSet;

import istad.chs.payments.CHSC_INVOICE;

import java.util.ArrayList;
import java.util.List;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;

public class SaveUserColumns extends BaseInvoiceAxiosApi
{
	private static final String COLUMNS_KEY = "columns";

	@Override
	public JObject process(APIContext context, IMonitor mon, JObject res, JObject req, MimeMessage mime, ingen.oasis.orders.TransactionSet poSet,
	                       ingen.oasis.invoices.TransactionSet tset, CHSC_INVOICE invoice) throws Exception
	{
		JObject request = getRequest(req);

		// Each array element must be a JSON object, since it is cast to `JObject` before
		// conversion; any other element type throws.
		JArray jsonArr = request.getArrayForKey(COLUMNS_KEY);
		List<BOMColumnJson> newColumns = new ArrayList<>();
		for (int idx = 0; idx < jsonArr.getSize(); idx++)
		{
			BOMColumnJson newColumn = new BOMColumnJson((JObject) jsonArr.get(idx));
			newColumns.add(newColumn);
		}
		if (tset instanceof ingen.oasis.invoices.commissioned.TransactionSet)
		{
			new BOMColumnPreferences("commission_invoice_bom_columns").setPreferences(context.getUserContext(), newColumns);
		} else
		{
			new BOMColumnPreferences("resell_invoice_bom_columns").setPreferences(context.getUserContext(), newColumns);
		}

		// A new empty object is returned instead of `res`, so nothing set on `res` earlier reaches
		// the caller.
		return new JObject();
	}
}
