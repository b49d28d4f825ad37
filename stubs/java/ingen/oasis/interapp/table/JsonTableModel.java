// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.table;

import ingen.oasis.core.awi.table.Table2AdaptorModel;
import ingen.oasis.interapp.Json;
import istad.chs.UserContext;
import norian.iui.table2.ITableModelColumn;
import norian.json.JArray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/** Turns a table model into web table rows: one JSON object a row, a cell under each column's name. */
public class JsonTableModel {
	private JsonTableModel() {
	}

	public static JArray getData(UserContext uc, List<TableColumnJson> columns, Table2AdaptorModel model) {
		JSONArray rows = new JSONArray();
		for (int nRow = 0; nRow < model.getRowCount(); nRow++) {
			JSONObject row = new JSONObject();
			for (TableColumnJson col : columns) {
				ITableModelColumn c = model.getColumn(col.getColumnName());
				if (c != null)
					row.put(col.getColumnName(), Json.read(new TableDataJson(c.getValueAt(nRow)).getJson()));
			}
			rows.put(row);
		}
		return Json.toJArray(rows);
	}
}
