// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.table;

import ingen.oasis.interapp.Json;
import norian.json.JObject;

import org.json.JSONArray;
import org.json.JSONObject;

/** A cell of a web table: its value, and how the browser shows and edits it, as JSON. */
public class TableDataJson {
	private final JSONObject json;

	/** A cell showing value. */
	public TableDataJson(Object value) {
		json = new JSONObject();
		json.put("value", value == null ? JSONObject.NULL : value instanceof Number || value instanceof Boolean ? value : value.toString());
	}

	/** A cell as the browser sent it back. */
	public TableDataJson(JObject jCell) {
		json = Json.read(jCell);
	}

	/** An input cell: its id, value, class, style and input type ("textfield", "checkbox", ...). */
	public TableDataJson(String strID, Object value, String strDataClass, String strCellStyle, String strInputType) {
		this(value);
		json.put("id", strID);
		json.putOpt("class", strDataClass);
		json.putOpt("cellStyle", strCellStyle);
		json.putOpt("inputType", strInputType);
	}

	/** The value as text ("" for none). */
	public String getDataValue() {
		Object o = json.opt("value");
		return o == null || o == JSONObject.NULL ? "" : o.toString();
	}

	public void setDataClass(String strClass) {
		json.put("class", strClass);
	}

	public void setDataCellStyle(String strStyle) {
		json.put("cellStyle", strStyle);
	}

	public void setDataInputStyle(String strStyle) {
		json.put("inputStyle", strStyle);
	}

	/** Makes the cell a combo box of the choices, with selected chosen. */
	public void setDataForComboBox(String[] choices, String strSelected) {
		json.put("inputType", "combobox");
		json.put("options", new JSONArray(choices));
		json.put("value", strSelected == null ? JSONObject.NULL : strSelected);
	}

	public JObject getJson() {
		return Json.toJObject(json);
	}
}
