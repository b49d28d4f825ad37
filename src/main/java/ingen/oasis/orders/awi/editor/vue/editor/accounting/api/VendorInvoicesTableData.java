/*
 * Provides the column layout for the vendor invoice table and saves each user's column choices for
 * it under one preference key. get builds a VendorInvoiceListing_model from the order's
 * transaction set and reads only its column metadata. It returns all columns, the shown columns
 * (the saved preferences, or every column when none are saved) and an always-empty hidden list.
 * update replaces the saved preferences with the client's "columns" array. AccountingData uses
 * getAllColumns to serialize vendor invoice rows, but only for resell transaction sets.
 */
package ingen.oasis.orders.awi.editor.vue.editor.accounting.api;

import ingen.oasis.core.awi.table.OldColumnDefToNew;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.listing.BaseListingColumnPreferences;
import ingen.oasis.interapp.table.ColumnSortOrder;
import ingen.oasis.interapp.table.TableColumnJson;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.awi.editor.vue.editor.api.BaseOrderEditorAxiosApi;
import ingen.oasis.orders.dc.VendorInvoiceListing_model;

import istad.chs.orders.CHSC_PO;

import java.util.ArrayList;
import java.util.List;

import norian.iui.table2.ColumnDefinition;
import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;

public class VendorInvoicesTableData extends BaseOrderEditorAxiosApi {

	
/**
 * This non-static inner class is tied to the vendor invoice preference key. Each call creates it
 * from the enclosing instance.
 */
public class VendorInvoiceTablePreferences extends BaseListingColumnPreferences {

	public VendorInvoiceTablePreferences() {
		super("order_editor_vendorInvoice_preferences");
	}
}
	
	@Override
	public JObject get(APIContext context, JObject jResponse, JObject jRequest, CHSC_PO po, TransactionSet poSet)
			throws Exception {
		// Precondition: poSet must be a resell TransactionSet. Otherwise the cast throws
		// ClassCastException, whereas AccountingData checks the type before building this model.
		ingen.oasis.orders.resell.TransactionSet resellSet = (ingen.oasis.orders.resell.TransactionSet) poSet;
		VendorInvoiceListing_model model = new VendorInvoiceListing_model(resellSet);
		List<TableColumnJson> columnPrefrences = new VendorInvoiceTablePreferences().getPreferences(context.getUserContext());
		
		List<TableColumnJson> allColumns = getAllColumns(model);
		JArray jAllColumns = new JArray();
		for (TableColumnJson columnPreference : allColumns) {
			jAllColumns.add(columnPreference.getJson());
		}
		JArray jShownColumns = new JArray();
		// When nothing is saved, shown columns are rebuilt from the model exactly like allColumns.
		// For example, 7 model columns give 7 shown entries with sort order NONE.
		if(columnPrefrences.isEmpty()) {
			for(int nColumn = 0; nColumn < model.getColumnCount(); nColumn++) {
				TableColumnJson columnJson = new TableColumnJson();
				columnJson.setColumnName(model.getColumnName(nColumn));
				columnJson.setSortOrder(ColumnSortOrder.NONE);
				ColumnDefinition columnDeinition = OldColumnDefToNew.getInstance().getNewColumnDef(model.getColumnClass(nColumn));
				columnJson.setDataType(columnDeinition);
				jShownColumns.add(columnJson.getJson());
			}
		}else {
			for (TableColumnJson columnPreference : columnPrefrences) {
				jShownColumns.add(columnPreference.getJson());
			}
		}
		jResponse.set("shownColumns", jShownColumns);
		jResponse.set("allColumns", jAllColumns);
		jResponse.set("hiddenColumns", new JArray());
		return jResponse;
	}

	@Override
	public JObject update(APIContext context, JObject jResponse, JObject jRequest, MimeMessage mm, CHSC_PO po, TransactionSet poSet) throws Exception {
		JObject jData = getData(jRequest);
		JArray jsonArr = jData.getArrayForKey("columns");
		List<TableColumnJson> newColumns = new ArrayList<TableColumnJson>();
		// Elements are converted in the order the client sent them, and that order is what
		// setPreferences receives. An empty array gives an empty list.
		for (int idx = 0; idx < jsonArr.getSize(); idx++) {
			TableColumnJson newColumn = new TableColumnJson((JObject) (Object) jsonArr.get(idx));
		   
			newColumns.add(newColumn);
		}
		
		new VendorInvoiceTablePreferences().setPreferences(context.getUserContext(), newColumns);
				
		// The reply is a new empty JObject rather than jResponse.
		return new JObject();
	}

	/**
	 * Builds one entry per model column in model order, with the column name, sort order NONE and
	 * a data type that OldColumnDefToNew maps from the column's Java class.
	 */
	public List<TableColumnJson> getAllColumns(VendorInvoiceListing_model vendorInvoiceModel) {
		List<TableColumnJson> allColumns = new ArrayList<TableColumnJson>();
		for(int nColumn = 0; nColumn < vendorInvoiceModel.getColumnCount(); nColumn++) {
			TableColumnJson columnJson = new TableColumnJson();
			columnJson.setColumnName(vendorInvoiceModel.getColumnName(nColumn));
			columnJson.setSortOrder(ColumnSortOrder.NONE);
			ColumnDefinition columnDeinition = OldColumnDefToNew.getInstance().getNewColumnDef(vendorInvoiceModel.getColumnClass(nColumn));
			columnJson.setDataType(columnDeinition);
			allColumns.add(columnJson);
		}
		return allColumns;
	}

	
}
