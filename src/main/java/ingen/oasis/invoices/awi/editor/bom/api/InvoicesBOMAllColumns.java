/*
 * Returns every column that can be shown in an invoice's bill of materials. The columns come from
 * the column registry that the factory picks for the given invoice transaction set. Each order
 * column definition is copied into a `BOMColumnJson`, and the list is set under "columns" on the
 * response.
 */
package ingen.oasis.invoices.awi.editor.bom.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.bom.BOMColumnJson;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.awi.editor.bom.api.columns.ColumnRegistry;
import ingen.oasis.orders.awi.editor.bom.api.columns.ColumnRegistryFactory;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.payments.CHSC_INVOICE;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

public class InvoicesBOMAllColumns extends BaseInvoiceAxiosApi
{
	@Override
	public JObject process(APIContext context, IMonitor mon, JObject res, JObject req, MimeMessage mime, ingen.oasis.orders.TransactionSet poSet,
	                       ingen.oasis.invoices.TransactionSet tset, CHSC_INVOICE invoice) throws Exception
	{
		JArray jsonArr = new JArray();
		ColumnRegistry colr = ColumnRegistryFactory.getInstance().getInstanceForTransactionSet(tset);
		for (OrderColumnDefinition def : colr.getOrdersColumns())
		{
			BOMColumnJson columnJson = new BOMColumnJson();
			columnJson.setColumnName(def.getName());
			columnJson.setDataType(def.getColumnType());
			columnJson.setWidth(def.getDefaultWidth());
			// A column counts as a dropdown whenever its definition names a non-blank dropdown
			// class.
			columnJson.setDropdown(!NString.blank(def.getDropdownClass()));
			columnJson.setDropdownClass(def.getDropdownClass());
			columnJson.setEditable(def.getEditable());
			jsonArr.add(columnJson.getJson());
		}

		res.set("columns",jsonArr);
		return res;
	}
}
