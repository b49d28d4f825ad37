// Stand-in for the host platform, written from its callers.
package norian.json;

import org.json.JSONArray;

/** A JSON array; hands on to org.json. */
public class JArray {
	final JSONArray json;

	public JArray() {
		json = new JSONArray();
	}

	public JArray(String strJSON) {
		json = (strJSON == null || strJSON.isBlank()) ? new JSONArray() : new JSONArray(strJSON);
	}

	JArray(JSONArray json) {
		this.json = json;
	}

	public JArray add(Object value) {
		json.put(JObject.toJSON(value));
		return this;
	}

	public int getSize() {
		return json.length();
	}

	public boolean isEmpty() {
		return json.isEmpty();
	}

	public Object get(int n) {
		return JObject.fromJSON(json.opt(n));
	}

	public JObject getObject(int n) {
		Object o = get(n);
		return o instanceof JObject ? (JObject) o : null;
	}

	public String getString(int n) {
		Object o = get(n);
		return o == null ? null : o.toString();
	}

	public String getJSON() {
		return json.toString();
	}

	@Override
	public String toString() {
		return getJSON();
	}
}
