// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.table;

import ingen.oasis.interapp.Json;
import norian.iui.table2.ColumnDefinition;
import norian.json.JObject;

import org.json.JSONObject;

/** A column of a web table: its name, sort order, data type and style, as JSON. */
public class TableColumnJson {
	private final JSONObject json;

	public TableColumnJson() {
		json = new JSONObject();
		setSortOrder(ColumnSortOrder.NONE);
	}

	/** A column as the browser sent it back. */
	public TableColumnJson(JObject jColumn) {
		json = Json.read(jColumn);
	}

	public TableColumnJson(String strName, ColumnSortOrder order, ColumnDefinition type) {
		this();
		setColumnName(strName);
		setSortOrder(order);
		setDataType(type);
	}

	public TableColumnJson(String strName, ColumnSortOrder order, ColumnDefinition type, String strStyle) {
		this(strName, order, type);
		json.put("style", strStyle);
	}

	public void setColumnName(String strName) {
		json.put("columnName", strName);
	}

	public String getColumnName() {
		return json.optString("columnName", null);
	}

	public void setSortOrder(ColumnSortOrder order) {
		json.put("sortOrder", order.name());
	}

	public ColumnSortOrder getSortOrder() {
		return ColumnSortOrder.valueOf(json.optString("sortOrder", "NONE"));
	}

	public void setDataType(ColumnDefinition type) {
		json.put("dataType", String.valueOf(type));
	}

	public JObject getJson() {
		return Json.toJObject(json);
	}

	JSONObject json() {
		return json;
	}
}
