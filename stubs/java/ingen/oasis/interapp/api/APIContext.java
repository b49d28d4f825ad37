// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.api;

import istad.chs.UserContext;
import norian.cd.ICDContext;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

/** One web API call: the signed-in user's session, the query string and the session's attributes. */
public class APIContext {
	private final UserContext uc;
	private QueryString query = new QueryString(null);
	private final Map<String, String> session = new HashMap<>();

	public APIContext(UserContext uc) {
		this.uc = uc;
	}

	public UserContext getUserContext() {
		return uc;
	}

	/** The user's database connection. */
	public Connection getConnection() {
		return uc.getConnection();
	}

	/** The user's context for find queries. */
	public ICDContext getDBContext() {
		return uc.getDBContext();
	}

	/** Sets the query string of the call (the host's web server does this before process). */
	public void setQueryString(String strQuery) {
		query = new QueryString(strQuery);
	}

	public QueryString getQueryStringParsed() {
		return query;
	}

	/** A query parameter as sent, or null. */
	public String getParameter(String strKey) {
		return query.getValue(strKey);
	}

	/** A query parameter URL-decoded, or null. */
	public String getDecodedParameter(String strKey) {
		String s = query.getValue(strKey);
		return s == null ? null : URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	public String getSessionAttribute(String strKey) {
		return session.get(strKey);
	}

	public void setSessionAttribute(String strKey, String strValue) {
		session.put(strKey, strValue);
	}
}
