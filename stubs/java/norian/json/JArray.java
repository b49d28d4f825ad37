// Stand-in for the host platform, written from its callers.
package norian.json;

import org.json.JSONArray;

/** A JSON array; hands on to org.json. */
public class JArray implements JValue {
	/** A plain element. */
	static final class Scalar implements JValue {
		final Object value;

		Scalar(Object value) {
			this.value = value;
		}

		public String getStringValue() {
			return String.valueOf(value);
		}

		@Override
		public String toString() {
			return getStringValue();
		}
	}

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

	/** The element, or null for a JSON null. */
	public JValue get(int n) {
		Object o = JObject.fromJSON(json.opt(n));
		return o == null || o instanceof JValue ? (JValue) o : new Scalar(o);
	}

	public JObject getObject(int n) {
		Object o = get(n);
		return o instanceof JObject ? (JObject) o : null;
	}

	public String getString(int n) {
		Object o = get(n);
		return o == null ? null : o.toString();
	}

	public String getStringValue() {
		return getJSON();
	}

	public String getJSON() {
		return json.toString();
	}

	@Override
	public String toString() {
		return getJSON();
	}
}
