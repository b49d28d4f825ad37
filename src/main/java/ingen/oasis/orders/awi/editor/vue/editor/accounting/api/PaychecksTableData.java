/*
 * Provides the column layout for the paycheck table and saves each user's column choices for it
 * under one preference key. get reads column metadata from a PaycheckListing_model on the order's
 * transaction set. It returns every column, the columns to show, and an empty hidden list. The
 * columns to show are the saved preferences, or every column when none are saved. update
 * overwrites those preferences with the client's "columns" array. AccountingData calls
 * getAllColumns when it serializes paycheck rows.
 */
package ingen.oasis.orders.awi.editor.vue.editor.accounting.api;

import ingen.oasis.core.awi.table.OldColumnDefToNew;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.listing.BaseListingColumnPreferences;
import ingen.oasis.interapp.table.ColumnSortOrder;
import ingen.oasis.interapp.table.TableColumnJson;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.awi.editor.vue.editor.api.BaseOrderEditorAxiosApi;
import ingen.oasis.orders.dc.PaycheckListing_model;

import istad.chs.orders.CHSC_PO;

import java.util.ArrayList;
import java.util.List;

import norian.iui.table2.ColumnDefinition;
import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;

public class PaychecksTableData extends BaseOrderEditorAxiosApi {
	/**
	 * This non-static inner preference store is bound to the paycheck key. get and update each
	 * create a new instance from the enclosing object.
	 */
	public class PaycheckTablePreferences extends BaseListingColumnPreferences {

		public PaycheckTablePreferences() {
			super("order_editor_paycheck_preferences");
		}
		
	}
	
	@Override
	public JObject get(APIContext context, JObject jResponse, JObject jRequest, CHSC_PO po, TransactionSet poSet)
			throws Exception {
		// The model is not updated here, because only its column count, names and classes are
		// used.
		PaycheckListing_model model = new PaycheckListing_model(poSet);
		
		List<TableColumnJson> allColumns = getAllColumns(model);
		JArray jAllColumns = new JArray();
		for (TableColumnJson columnPreference : allColumns) {
			jAllColumns.add(columnPreference.getJson());
		}
		JArray jShownColumns = new JArray();
		List<TableColumnJson> columnPrefrences = new PaycheckTablePreferences().getPreferences(context.getUserContext());
		// When the saved list is empty, the shown columns are rebuilt from the model, giving the
		// same entries as allColumns. For example, a model with 5 columns gives 5 shown entries,
		// each unsorted.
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
		// Each element of "columns" becomes a TableColumnJson in client order before the whole
		// list goes to setPreferences.
		for (int idx = 0; idx < jsonArr.getSize(); idx++) {
			TableColumnJson newColumn = new TableColumnJson((JObject) (Object) jsonArr.get(idx));
		   
			newColumns.add(newColumn);
		}
		
		new PaycheckTablePreferences().setPreferences(context.getUserContext(), newColumns);

		// Returns a fresh empty JObject instead of jResponse.
		return new JObject();
	}
	

	/**
	 * Builds one entry per column in model order, each with its name, sort order NONE and a
	 * ColumnDefinition converted from the column's Java class.
	 */
	public List<TableColumnJson> getAllColumns(PaycheckListing_model paycheckModel) {
		List<TableColumnJson> allColumns = new ArrayList<TableColumnJson>();
		for(int nColumn = 0; nColumn < paycheckModel.getColumnCount(); nColumn++) {
			TableColumnJson columnJson = new TableColumnJson();
			columnJson.setColumnName(paycheckModel.getColumnName(nColumn));
			columnJson.setSortOrder(ColumnSortOrder.NONE);
			ColumnDefinition columnDeinition = OldColumnDefToNew.getInstance().getNewColumnDef(paycheckModel.getColumnClass(nColumn));
			columnJson.setDataType(columnDeinition);
			allColumns.add(columnJson);
		}
		return allColumns;
	}

}
