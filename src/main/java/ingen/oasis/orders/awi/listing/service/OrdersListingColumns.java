/*
 * Describes every column of POListPanel_TableModel as JSON under "columns". The model is created
 * without orders, and only its column layout is read. Each column's name and Java class become a
 * TableColumnJson with no sort order and a data type mapped through OldColumnDefToNew.
 */
package ingen.oasis.orders.awi.listing.service;

import ingen.oasis.core.awi.table.OldColumnDefToNew;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.table.ColumnSortOrder;
import ingen.oasis.interapp.table.TableColumnJson;
import ingen.oasis.orders.POListPanel_TableModel;
import ingen.oasis.swing.jtable.ROTableModel;

import norian.iui.table2.ColumnDefinition;
import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;

public class OrdersListingColumns extends BaseAxiosApi {

	@Override
	public JObject process(final APIContext context, final IMonitor mon,
			final JObject res, final JObject req, MimeMessage mime) throws Exception {

		JArray jsonArr = new JArray();
		
		// Null orders are enough here because only column metadata is read from this model.
		POListPanel_TableModel tableModel = new POListPanel_TableModel(context.getUserContext(), null);
		
		for (int idx = 0; idx < tableModel.getColumnCount(); idx++) {
			ROTableModel.Column column = tableModel.getColumnMap(idx);
			TableColumnJson columnJson = new TableColumnJson();
			columnJson.setColumnName(column.getColumnName());
			columnJson.setSortOrder(ColumnSortOrder.NONE);
			// The column's Java class is translated into a ColumnDefinition so that the JSON
			// carries a data type instead of a class.
			ColumnDefinition columnDeinition = OldColumnDefToNew.getInstance().getNewColumnDef(column.getColumnClass());
			columnJson.setDataType(columnDeinition);
			jsonArr.add(columnJson.getJson());			
		}
		
		res.set("columns", jsonArr);
		
		return res;
	}
}
