// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.bom;

import ingen.oasis.interapp.Json;
import norian.json.JObject;

import org.json.JSONObject;

/** A column of the web bill-of-materials grid: name, data type, width, dropdown and editability, as JSON. */
public class BOMColumnJson {
	private final JSONObject json;

	public BOMColumnJson() {
		json = new JSONObject();
	}

	/** A column as the browser sent it back. */
	public BOMColumnJson(JObject jColumn) {
		json = Json.read(jColumn);
	}

	BOMColumnJson(JSONObject json) {
		this.json = json;
	}

	public String getColumnName() {
		return json.optString("columnName", null);
	}

	public void setColumnName(String strName) {
		json.put("columnName", strName);
	}

	public void setDataType(String strType) {
		json.putOpt("dataType", strType);
	}

	public void setWidth(int nWidth) {
		json.put("width", nWidth);
	}

	public void setDropdown(boolean bDropdown) {
		json.put("dropdown", bDropdown);
	}

	public String getDropdownClass() {
		return json.optString("dropdownClass", null);
	}

	public void setDropdownClass(String strClass) {
		json.put("dropdownClass", strClass == null ? JSONObject.NULL : strClass);
	}

	public String getEditable() {
		return json.optString("editable", null);
	}

	public void setEditable(String strEditable) {
		json.put("editable", strEditable == null ? JSONObject.NULL : strEditable);
	}

	public JObject getJson() {
		return Json.toJObject(json);
	}

	JSONObject json() {
		return json;
	}
}
