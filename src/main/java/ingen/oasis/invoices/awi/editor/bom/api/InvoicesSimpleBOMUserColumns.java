/*
 * Returns a fixed column layout for the simple invoice BOM view: quantity, catalog, type,
 * manufacturer, sell, description and note, in that order. Each column is filled from its
 * definition's name, type, default width, dropdown class and editable flag. No user preferences
 * are read or written, so every user and every invoice gets the same list.
 */
package ingen.oasis.invoices.awi.editor.bom.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.bom.BOMColumnJson;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.awi.editor.bom.api.columns.invoices.Sell;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Catalog;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Description;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Manufacturer;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Note;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Quantity;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Type;

import istad.chs.payments.CHSC_INVOICE;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

public class InvoicesSimpleBOMUserColumns extends BaseInvoiceAxiosApi
{

	/**
	 * The third and fourth parameters are named request then response, and the dispatcher passes
	 * its request third and its response fourth. The columns therefore land in the object the
	 * dispatcher returns.
	 */
	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jRequest, JObject jResponse, MimeMessage mm, ingen.oasis.orders.TransactionSet poSet,
	                       ingen.oasis.invoices.TransactionSet tset, CHSC_INVOICE invoice)
			throws Exception {

		JArray jsonArr = new JArray();

		// Each block follows the same pattern: a fresh definition object supplies the metadata,
		// and dropdown is true only when that definition names a non-blank dropdown class.
		BOMColumnJson quantity = new BOMColumnJson();
		Quantity qt = new Quantity();
		quantity.setColumnName(qt.getName());
		quantity.setDataType(qt.getColumnType());
		quantity.setWidth(qt.getDefaultWidth());
		quantity.setDropdown(!NString.isBlank(qt.getDropdownClass()));
		quantity.setDropdownClass(qt.getDropdownClass());
		quantity.setEditable(qt.getEditable());
		jsonArr.add(quantity.getJson());

		BOMColumnJson catalogNumber = new BOMColumnJson();
		Catalog cn = new Catalog();
		catalogNumber.setColumnName(cn.getName());
		catalogNumber.setDataType(cn.getColumnType());
		catalogNumber.setWidth(cn.getDefaultWidth());
		catalogNumber.setDropdown(!NString.isBlank(cn.getDropdownClass()));
		catalogNumber.setDropdownClass(cn.getDropdownClass());
		catalogNumber.setEditable(cn.getEditable());
		jsonArr.add(catalogNumber.getJson());

		BOMColumnJson type = new BOMColumnJson();
		Type t = new Type();
		type.setColumnName(t.getName());
		type.setDataType(t.getColumnType());
		type.setWidth(t.getDefaultWidth());
		type.setDropdown(!NString.isBlank(t.getDropdownClass()));
		type.setDropdownClass(t.getDropdownClass());
		type.setEditable(t.getEditable());
		jsonArr.add(type.getJson());

		BOMColumnJson mfg = new BOMColumnJson();
		Manufacturer mf = new Manufacturer();
		mfg.setColumnName(mf.getName());
		mfg.setDataType(mf.getColumnType());
		mfg.setWidth(mf.getDefaultWidth());
		mfg.setDropdown(!NString.isBlank(mf.getDropdownClass()));
		mfg.setDropdownClass(mf.getDropdownClass());
		mfg.setEditable(mf.getEditable());
		jsonArr.add(mfg.getJson());

		BOMColumnJson sell = new BOMColumnJson();
		Sell bdSell = new Sell();
		sell.setColumnName(bdSell.getName());
		sell.setDataType(bdSell.getColumnType());
		sell.setWidth(bdSell.getDefaultWidth());
		sell.setDropdown(!NString.isBlank(bdSell.getDropdownClass()));
		sell.setDropdownClass(bdSell.getDropdownClass());
		sell.setEditable(bdSell.getEditable());
		jsonArr.add(sell.getJson());

		// Array order is the order the client receives, so description and note come last.
		BOMColumnJson desc = new BOMColumnJson();
		Description description = new Description();
		desc.setColumnName(description.getName());
		desc.setColumnName(description.getName());
		desc.setDataType(description.getColumnType());
		desc.setWidth(description.getDefaultWidth());
		desc.setDropdown(!NString.isBlank(description.getDropdownClass()));
		desc.setDropdownClass(description.getDropdownClass());
		desc.setEditable(description.getEditable());
		jsonArr.add(desc.getJson());

		BOMColumnJson nt = new BOMColumnJson();
		Note note = new Note();
		nt.setColumnName(note.getName());
		nt.setColumnName(note.getName());
		nt.setDataType(note.getColumnType());
		nt.setWidth(note.getDefaultWidth());
		nt.setDropdown(!NString.isBlank(note.getDropdownClass()));
		nt.setDropdownClass(note.getDropdownClass());
		nt.setEditable(note.getEditable());
		jsonArr.add(nt.getJson());

		// Same "columns" key as the other column handlers, so the client reads every column list
		// the same way.
		jResponse.set("columns", jsonArr);

		return jResponse;
    }
}
