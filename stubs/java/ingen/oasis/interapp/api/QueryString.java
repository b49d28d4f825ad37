// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.api;

import java.util.LinkedHashMap;
import java.util.Map;

/** The parameters of a request's query string ("a=1&b=x%20y"), values kept as sent (URL-encoded). */
public class QueryString {
	private final Map<String, String> values = new LinkedHashMap<>();

	public QueryString(String strQuery) {
		if (strQuery == null)
			return;
		if (strQuery.startsWith("?"))
			strQuery = strQuery.substring(1);
		for (String pair : strQuery.split("&")) {
			if (pair.isEmpty())
				continue;
			int n = pair.indexOf('=');
			values.put(n < 0 ? pair : pair.substring(0, n), n < 0 ? "" : pair.substring(n + 1));
		}
	}

	/** The value as sent, or null when the parameter is absent. */
	public String getValue(String strKey) {
		return values.get(strKey);
	}
}
