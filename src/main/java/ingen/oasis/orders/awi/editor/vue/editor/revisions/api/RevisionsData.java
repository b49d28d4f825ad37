/*
 * Builds the revisions view of an order and stores which of its columns the user wants shown. get
 * loads the order's history records, wraps them in a table model, and returns the rows together
 * with three column lists as JSON. update turns the posted "shownColumns" array into column
 * descriptors and saves them as per-user preferences. The next get reads those preferences back to
 * build "shownColumns". getAllColumns supplies the column descriptors used by both the row data
 * and the full column list.
 */
package ingen.oasis.orders.awi.editor.vue.editor.revisions.api;

import ingen.oasis.core.awi.table.OldColumnDefToNew;
import ingen.oasis.core.awi.table.Table2AdaptorModel;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.listing.BaseListingColumnPreferences;
import ingen.oasis.interapp.table.ColumnSortOrder;
import ingen.oasis.interapp.table.JsonTableModel;
import ingen.oasis.interapp.table.TableColumnJson;
import ingen.oasis.orders.POListPanel_TableModel;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.awi.editor.vue.editor.api.BaseOrderEditorAxiosApi;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_HISTORY;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

import norian.iui.table2.ColumnDefinition;
import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;

/**
 *
 * GET revisions
 * PUT columns (preferences)
 */
public class RevisionsData extends BaseOrderEditorAxiosApi {

	/**
	 * Ties the generic listing preference storage to the key "order_editor_revisions_preferences".
	 * get and update each create their own instance, so they share data only through that stored
	 * key.
	 */
	public class RevisionsTablePreferences extends BaseListingColumnPreferences{
		public RevisionsTablePreferences() {
			super("order_editor_revisions_preferences");
		}
	}

	@Override
	public JObject get(APIContext context, JObject jResponse, JObject jRequest, CHSC_PO po, TransactionSet poSet) throws Exception {
		
		CHSC_PO_HISTORY[] history = CHSC_PO_HISTORY.getHistory(context.getUserContext(), po);
		TableModel model = new POListPanel_TableModel(context.getUserContext(), history);
		// Rows are serialized with every column from getAllColumns, so all model columns are sent
		// whatever the user chose to show.
		JArray jaVendorPOs = JsonTableModel.getData(context.getUserContext(), getAllColumns(model), new Table2AdaptorModel(model));
				
		jResponse.set("tableModel", jaVendorPOs);
	
		List<TableColumnJson> columnPrefrences = new RevisionsTablePreferences().getPreferences(context.getUserContext());
		
		List<TableColumnJson> allColumns = getAllColumns(model);
		
		JArray jAllColumns = new JArray();
		for (TableColumnJson columnPreference : allColumns) {
			jAllColumns.add(columnPreference.getJson());
		}
		
		JArray jShownColumns = new JArray();		
		// With no saved preferences, every model column is shown, built the same way as in
		// getAllColumns. A 5-column model therefore yields 5 shown columns, each with sort order
		// NONE. Otherwise the saved list is sent as stored, in its saved order.
		if (columnPrefrences.isEmpty()) {			
			for (int nColumn = 0; nColumn < model.getColumnCount(); nColumn++) {
				TableColumnJson columnJson = new TableColumnJson();
				columnJson.setColumnName(model.getColumnName(nColumn));
				columnJson.setSortOrder(ColumnSortOrder.NONE);
				ColumnDefinition columnDeinition = OldColumnDefToNew.getInstance().getNewColumnDef(model.getColumnClass(nColumn));
				columnJson.setDataType(columnDeinition);
				jShownColumns.add(columnJson.getJson());
			}
		} else {
			for (TableColumnJson columnPreference : columnPrefrences) {
				jShownColumns.add(columnPreference.getJson());
			}
		}
		jResponse.set("shownColumns", jShownColumns);
		jResponse.set("allColumns", jAllColumns);
		// Always sent empty.
		jResponse.set("hiddenColumns", new JArray());
		
		jResponse.set("hasData", true);
		return jResponse;
	}
	
	@Override
	public JObject update(APIContext context, JObject jResponse, JObject jRequest, MimeMessage mm, CHSC_PO po, TransactionSet poSet) throws Exception {
		// Every entry of "shownColumns" becomes a TableColumnJson, in array order, and the whole
		// list replaces the user's saved preferences. The response is an empty object.
		JObject jData = getData(jRequest);
		
        JArray jsonArr = jData.getArrayForKey("shownColumns");

        List<TableColumnJson> newColumns = new ArrayList<>();
        for (int idx = 0; idx < jsonArr.getSize(); idx++) {
            TableColumnJson newColumn = new TableColumnJson((JObject) jsonArr.get(idx));            
            newColumns.add(newColumn);
        }
        
        new RevisionsTablePreferences().setPreferences(context.getUserContext(), newColumns);
	
		return new JObject();
	}

	/**
	 * Returns one descriptor per model column, in model order. Each has the model's column name
	 * and sort order NONE, and its data type comes from mapping the column's Java class through
	 * OldColumnDefToNew.
	 */
	public List<TableColumnJson> getAllColumns(TableModel orderModel){
		List<TableColumnJson> allColumns = new ArrayList<>();	
	

		for (int nColumn = 0; nColumn < orderModel.getColumnCount(); nColumn++) {
			TableColumnJson columnJson = new TableColumnJson();
			columnJson.setColumnName(orderModel.getColumnName(nColumn));
			columnJson.setSortOrder(ColumnSortOrder.NONE);
			ColumnDefinition columnDeinition = OldColumnDefToNew.getInstance().getNewColumnDef(orderModel.getColumnClass(nColumn));
			columnJson.setDataType(columnDeinition);
			allColumns.add(columnJson);
		}

		return allColumns;
	}
	

	
}
