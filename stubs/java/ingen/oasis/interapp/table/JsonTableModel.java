// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.table;

import ingen.oasis.core.awi.table.Table2AdaptorModel;
import ingen.oasis.interapp.HostCall;
import ingen.oasis.interapp.Json;
import istad.chs.UserContext;
import norian.json.JArray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/** Turns a table model into web table rows: one JSON object a row, a cell under each column's name. */
public class JsonTableModel {
	private JsonTableModel() {
	}

	public static JArray getData(UserContext uc, List<TableColumnJson> columns, Table2AdaptorModel model) {
		int nCols = (Integer) HostCall.call(model, "getColumnCount");
		int nRows = (Integer) HostCall.call(model, "getRowCount");
		JSONArray rows = new JSONArray();
		for (int nRow = 0; nRow < nRows; nRow++) {
			JSONObject row = new JSONObject();
			for (TableColumnJson col : columns) {
				String strName = col.getColumnName();
				for (int nCol = 0; nCol < nCols; nCol++) {
					if (String.valueOf(HostCall.call(model, "getColumnName", nCol)).equals(strName)) {
						Object value = HostCall.call(model, "getValueAt", nRow, nCol);
						row.put(strName, Json.read(new TableDataJson(value).getJson()));
						break;
					}
				}
			}
			rows.put(row);
		}
		return Json.toJArray(rows);
	}
}
