/*
 * Provides the column layout for the customer invoice table and saves a user's column choices for
 * it. Both the table model and the preference store are chosen by po.isResell(), so resell and
 * commissioned orders get separate column sets and separate preference keys. get returns three
 * arrays: allColumns with every model column, shownColumns, and hiddenColumns, which is always
 * empty. shownColumns holds the saved preferences, or every column again when none are saved.
 * update stores the client's "columns" array as the new preferences. AccountingData also calls
 * getAllColumns to serialize invoice rows.
 */
package ingen.oasis.orders.awi.editor.vue.editor.accounting.api;

import ingen.oasis.core.awi.table.OldColumnDefToNew;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.listing.BaseListingColumnPreferences;
import ingen.oasis.interapp.table.ColumnSortOrder;
import ingen.oasis.interapp.table.TableColumnJson;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.awi.editor.vue.editor.api.BaseOrderEditorAxiosApi;
import ingen.oasis.orders.dc.CustomerInvoiceListing_model_commissioned;
import ingen.oasis.orders.dc.CustomerInvoiceListing_model_resell;

import istad.chs.orders.CHSC_PO;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

import norian.iui.table2.ColumnDefinition;
import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;

public class CustomerInvoicesTableData extends BaseOrderEditorAxiosApi {

	
	/**
	 * This is the preference store for commissioned orders, with its own key. It is a non-static
	 * inner class, so it needs an enclosing CustomerInvoicesTableData, which get and update
	 * supply.
	 */
	public class CustomerInvoiceCommissionedTablePreferences extends BaseListingColumnPreferences {

		public CustomerInvoiceCommissionedTablePreferences() {
			super("order_editor_customerInvoice_commissioned_preferences");
		}
		
	}
	
	/**
	 * This is the resell counterpart, kept under a separate key so the two layouts do not share
	 * saved columns.
	 */
	public class CustomerInvoiceResellTablePreferences extends BaseListingColumnPreferences {

		public CustomerInvoiceResellTablePreferences() {
			super("order_editor_customerInvoice_resell_preferences");
		}
		
	}
	
	@Override
	public JObject get(APIContext context, JObject jResponse, JObject jRequest, CHSC_PO po, TransactionSet poSet)
			throws Exception {
		// Only the model's column count, names and classes are read here; update() is not called
		// on it.
		TableModel model;
		List<TableColumnJson> columnPrefrences;
		if(po.isResell()) {
			model= new CustomerInvoiceListing_model_resell(poSet);
			columnPrefrences = new CustomerInvoiceResellTablePreferences().getPreferences(context.getUserContext());
		}else {
			model= new CustomerInvoiceListing_model_commissioned(poSet);
			columnPrefrences = new CustomerInvoiceCommissionedTablePreferences().getPreferences(context.getUserContext());
		}
		
		List<TableColumnJson> allColumns = getAllColumns(model);
		JArray jAllColumns = new JArray();
		for (TableColumnJson columnPreference : allColumns) {
			jAllColumns.add(columnPreference.getJson());
		}
		JArray jShownColumns = new JArray();
		// When nothing is saved, shown columns are rebuilt from the model the same way
		// getAllColumns builds them, so shownColumns equals allColumns. For example, a model with
		// 6 columns gives 6 shown entries, each with sort order NONE.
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
		// Elements are converted in array order, so the list handed to setPreferences keeps the
		// order the client sent. An empty array gives an empty list.
		for (int idx = 0; idx < jsonArr.getSize(); idx++) {
			TableColumnJson newColumn = new TableColumnJson((JObject) (Object) jsonArr.get(idx));
		   
			newColumns.add(newColumn);
		}
		
		// The same isResell test used in get picks the store, so a layout saved here is read back
		// under the same key for that kind of order.
		if(po.isResell()) {
			new CustomerInvoiceResellTablePreferences().setPreferences(context.getUserContext(), newColumns);
		}else {
			new CustomerInvoiceCommissionedTablePreferences().setPreferences(context.getUserContext(), newColumns);
		}
		
		// The method returns a fresh empty JObject rather than jResponse.
		return new JObject();
	}

	/**
	 * Takes a plain TableModel so both customer invoice model classes fit. It builds one entry per
	 * column in model order, each with the column name, sort order NONE and a ColumnDefinition
	 * that OldColumnDefToNew maps from the column's Java class.
	 */
	public List<TableColumnJson> getAllColumns(TableModel customerInvoiceModel) {
		List<TableColumnJson> allColumns = new ArrayList<TableColumnJson>();
		for(int nColumn = 0; nColumn < customerInvoiceModel.getColumnCount(); nColumn++) {
			TableColumnJson columnJson = new TableColumnJson();
			columnJson.setColumnName(customerInvoiceModel.getColumnName(nColumn));
			columnJson.setSortOrder(ColumnSortOrder.NONE);
			ColumnDefinition columnDeinition = OldColumnDefToNew.getInstance().getNewColumnDef(customerInvoiceModel.getColumnClass(nColumn));
			columnJson.setDataType(columnDeinition);
			allColumns.add(columnJson);
		}
		return allColumns;
	}
	
	


}
