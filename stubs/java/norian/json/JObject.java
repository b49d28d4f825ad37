// Stand-in for the host platform, written from its callers.
package norian.json;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** A JSON object; hands on to org.json. Paths use '.' between keys. */
public class JObject implements JValue {
	final JSONObject json;

	public JObject() {
		json = new JSONObject();
	}

	public JObject(String strJSON) {
		json = (strJSON == null || strJSON.isBlank()) ? new JSONObject() : new JSONObject(strJSON);
	}

	JObject(JSONObject json) {
		this.json = json;
	}

	/** Puts a value (String, number, boolean, Date, JObject, JArray, null) under a key. */
	public JObject set(String strKey, Object value) {
		json.put(strKey, toJSON(value));
		return this;
	}

	static Object toJSON(Object value) {
		if (value == null) return JSONObject.NULL;
		if (value instanceof JObject) return ((JObject) value).json;
		if (value instanceof JArray) return ((JArray) value).json;
		if (value instanceof JArray.Scalar) return ((JArray.Scalar) value).value;
		if (value instanceof Date) return norian.util.DateUtil.getDatabaseStandard((Date) value, true);
		return value;
	}

	static Object fromJSON(Object value) {
		if (value == null || value == JSONObject.NULL) return null;
		if (value instanceof JSONObject) return new JObject((JSONObject) value);
		if (value instanceof JSONArray) return new JArray((JSONArray) value);
		return value;
	}

	public boolean hasKey(String strKey) {
		return json.has(strKey);
	}

	public List<String> getKeys() {
		return new ArrayList<>(json.keySet());
	}

	public Object getForKey(String strKey) {
		return fromJSON(json.opt(strKey));
	}

	public String getStringForKey(String strKey) {
		Object o = getForKey(strKey);
		return o == null ? null : o.toString();
	}

	public String getStringForKey(String strKey, String strDefault) {
		String str = getStringForKey(strKey);
		return str == null ? strDefault : str;
	}

	public int getIntegerForKey(String strKey) {
		return getIntegerForKey(strKey, 0);
	}

	public int getIntegerForKey(String strKey, int nDefault) {
		Object o = getForKey(strKey);
		if (o instanceof Number) return ((Number) o).intValue();
		if (o == null || o.toString().isBlank()) return nDefault;
		return new BigDecimal(o.toString().trim()).intValue();
	}

	public boolean getBooleanForKey(String strKey) {
		Object o = getForKey(strKey);
		if (o instanceof Boolean) return (Boolean) o;
		return o != null && norian.util.NString.convertStringToBoolean(o.toString());
	}

	public BigDecimal getBigDecimalForKey(String strKey) {
		Object o = getForKey(strKey);
		if (o == null || o.toString().isBlank()) return null;
		return norian.math.BDMath.convert(o.toString());
	}

	public Date getDateForKey(String strKey) {
		String str = getStringForKey(strKey);
		return str == null || str.isBlank() ? null : norian.util.DateUtil.parseDate(str);
	}

	public JObject getObjectForKey(String strKey) {
		Object o = getForKey(strKey);
		return o instanceof JObject ? (JObject) o : null;
	}

	public JArray getArrayForKey(String strKey) {
		Object o = getForKey(strKey);
		return o instanceof JArray ? (JArray) o : null;
	}

	/** The value at a path of keys separated by '.', or null. */
	private Object getAtPath(String strPath) {
		JObject jo = this;
		String[] astr = strPath.split("\\.");
		for (int n = 0; n < astr.length - 1; n++) {
			jo = jo.getObjectForKey(astr[n]);
			if (jo == null) return null;
		}
		return jo.getForKey(astr[astr.length - 1]);
	}

	public JObject getObjectAtPath(String strPath) {
		Object o = getAtPath(strPath);
		return o instanceof JObject ? (JObject) o : null;
	}

	public JArray getArrayAtPath(String strPath) {
		Object o = getAtPath(strPath);
		return o instanceof JArray ? (JArray) o : null;
	}

	public String getStringAtPath(String strPath) {
		Object o = getAtPath(strPath);
		return o == null ? null : o.toString();
	}

	public int getIntegerAtPath(String strPath) {
		Object o = getAtPath(strPath);
		if (o instanceof Number) return ((Number) o).intValue();
		return o == null || o.toString().isBlank() ? 0 : new BigDecimal(o.toString().trim()).intValue();
	}

	/** The JSON text. */
	public String getJSON() {
		return json.toString();
	}

	/** As an element of an array: its JSON text. */
	public String getStringValue() {
		return getJSON();
	}

	@Override
	public String toString() {
		return getJSON();
	}
}
