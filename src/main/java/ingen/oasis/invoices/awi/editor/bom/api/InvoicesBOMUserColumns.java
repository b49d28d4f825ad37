/*
 * Returns the current user's saved invoice BOM column layout, read under a commissioned or a
 * resell preference key chosen from the invoice transaction set's type. With nothing saved, a
 * default set of columns is returned. Otherwise `didColumnClassChange` checks each saved column's
 * dropdown class and repairs it from the column registry. If any column was repaired, the
 * corrected list is written back under the same key.
 */
package ingen.oasis.invoices.awi.editor.bom.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.bom.BOMColumnJson;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.awi.editor.bom.api.columns.ColumnRegistry;
import ingen.oasis.orders.awi.editor.bom.api.columns.ColumnRegistryFactory;
import ingen.oasis.orders.awi.editor.bom.api.columns.InvoiceColumnDefinition;
import ingen.oasis.orders.awi.editor.bom.api.columns.invoices.Sell;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Catalog;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.LineNumber;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Manufacturer;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Quantity;

import istad.chs.payments.CHSC_INVOICE;

import java.util.ArrayList;
import java.util.List;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

public class InvoicesBOMUserColumns extends BaseInvoiceAxiosApi
{
	@Override
	public JObject process(APIContext context, IMonitor mon, JObject res, JObject req, MimeMessage mime, TransactionSet poSet, ingen.oasis.invoices.TransactionSet tset, CHSC_INVOICE invoice)
			throws Exception
	{
		JArray jsonArr = new JArray();
		// Replaced by one of the two loads below; the preference key depends on whether the
		// invoice set is commissioned.
		List<BOMColumnJson> columnPrefrences = new ArrayList<>();
		if (tset instanceof ingen.oasis.invoices.commissioned.TransactionSet)
		{
			columnPrefrences = new BOMColumnPreferences("commission_invoice_bom_columns").getPreferences(context.getUserContext());
		} else
		{
			columnPrefrences = new BOMColumnPreferences("resell_invoice_bom_columns").getPreferences(context.getUserContext());
		}
		// With nothing saved, the user gets five defaults in fixed order: line number, quantity,
		// catalog, manufacturer and sell. These defaults are only returned, not stored.
		if (columnPrefrences.isEmpty())
		{
			BOMColumnJson lineNumber = new BOMColumnJson();
			LineNumber ln = new LineNumber();
			lineNumber.setColumnName(ln.getName());
			lineNumber.setDataType(ln.getColumnType());
			lineNumber.setWidth(ln.getDefaultWidth());
			lineNumber.setDropdown(!NString.isBlank(ln.getDropdownClass()));
			lineNumber.setDropdownClass(ln.getDropdownClass());
			lineNumber.setEditable(ln.getEditable());
			jsonArr.add(lineNumber.getJson());

			BOMColumnJson quantity = new BOMColumnJson();
			Quantity ql = new Quantity();
			quantity.setColumnName(ql.getName());
			quantity.setDataType(ql.getColumnType());
			quantity.setWidth(ql.getDefaultWidth());
			quantity.setDropdown(!NString.isBlank(ql.getDropdownClass()));
			quantity.setDropdownClass(ql.getDropdownClass());
			quantity.setEditable(ql.getEditable());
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
		} else
		{
			// Latches true once any column's dropdown class was repaired, so the list is written
			// back at most once per call.
			boolean bUpdateColumns = false;
			for (BOMColumnJson columnPreference : columnPrefrences)
			{
				// Called before `getJson`, so the client receives the repaired class path rather
				// than the stale one.
				boolean bChanged = didColumnClassChange(columnPreference, tset);
				if (!bUpdateColumns && bChanged)
				{
					bUpdateColumns = bChanged;
				}
				jsonArr.add(columnPreference.getJson());
			}
			// Saves the whole list, unchanged columns included, under the same key it was read
			// from.
			if (bUpdateColumns)
			{
				if (tset instanceof ingen.oasis.invoices.commissioned.TransactionSet)
				{
					new BOMColumnPreferences("commission_invoice_bom_columns").setPreferences(context.getUserContext(), columnPrefrences);
				} else
				{
					new BOMColumnPreferences("resell_invoice_bom_columns").setPreferences(context.getUserContext(), columnPrefrences);
				}
			}
		}

		res.set("columns", jsonArr);
		return res;
	}

	/**
	 * Returns true only when the stored dropdown class can no longer be loaded and a registry
	 * invoice column with the same name supplies a replacement; the preference is updated in
	 * place. A blank class, a class that still loads, or a name with no registry match all return
	 * false.
	 */
	public boolean didColumnClassChange(BOMColumnJson columnPreference, ingen.oasis.invoices.TransactionSet tset)
	{
		boolean bChanged = false;
		if (!NString.isBlank(columnPreference.getDropdownClass()))
		{

			boolean bExists = true;
			try
			{
				// A class name the loader cannot find throws, and the exception is caught below,
				// marking the class as gone.
				Class c = this.getClass().getClassLoader().loadClass(columnPreference.getDropdownClass());
				if (c == null)
				{
					bExists = false;
				}

			} catch (Exception ex)
			{
				bExists = false;
			}
			if (!bExists)
			{
				Debug.getInstance().log("Path to dropdown class for column: " + columnPreference.getColumnName() + " has changed, getting new class path.");
				ColumnRegistry colr = ColumnRegistryFactory.getInstance().getInstanceForTransactionSet(tset);
				// Matching is by column name; the first match wins, and its dropdown class
				// replaces the stored one even if it is blank.
				for (InvoiceColumnDefinition def : colr.getInvoicesColumns())
				{
					if (NString.equals(def.getName(), columnPreference.getColumnName()))
					{
						columnPreference.setDropdownClass(def.getDropdownClass());
						bChanged = true;
						break;
					}
				}
			}
		}
		return bChanged;
	}
}
