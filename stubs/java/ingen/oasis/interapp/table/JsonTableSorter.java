// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.table;

import ingen.oasis.interapp.Json;
import norian.json.JArray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Sorts web table rows (as JsonTableModel makes them) by the columns marked ASC, in column order. */
public class JsonTableSorter {
	public JArray sort(JArray data, List<TableColumnJson> columns) {
		JSONArray rows = Json.read(data);
		List<JSONObject> list = new ArrayList<>();
		for (int n = 0; n < rows.length(); n++)
			list.add(rows.getJSONObject(n));
		Comparator<JSONObject> cmp = (a, b) -> 0;
		for (TableColumnJson col : columns) {
			if (col.getSortOrder() == ColumnSortOrder.ASC) {
				String strName = col.getColumnName();
				cmp = cmp.thenComparing((a, b) -> compare(value(a, strName), value(b, strName)));
			}
		}
		list.sort(cmp);
		return Json.toJArray(new JSONArray(list));
	}

	private static Object value(JSONObject row, String strName) {
		JSONObject cell = row.optJSONObject(strName);
		return cell == null ? null : cell.opt("value");
	}

	private static int compare(Object a, Object b) {
		if (a == null || a == JSONObject.NULL)
			return b == null || b == JSONObject.NULL ? 0 : -1;
		if (b == null || b == JSONObject.NULL)
			return 1;
		if (a instanceof Number && b instanceof Number)
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		return a.toString().compareToIgnoreCase(b.toString());
	}
}
