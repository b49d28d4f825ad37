// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.objects;

import istad.chs.UserContext;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a URI (see ObjectTypeRegistry), such as "Page:metric:MAIN:7:po:MAIN:42:CustomerID:C1" or, with
 * its values as a query, "Page&CustomerID=C1&Timeframe=2026-11".
 */
public class URIToObject {
	private final String[] elements;
	/** Where each object's three elements start. */
	private final List<Integer> objects = new ArrayList<>();

	public URIToObject(String strURI) {
		if (strURI != null && strURI.indexOf(':') < 0 && strURI.indexOf('%') >= 0)
			strURI = URLDecoder.decode(strURI, StandardCharsets.UTF_8);
		// A page URI may also carry its values as "&Name=value" (as "Page&Timeframe=2026-11&View=Paid").
		elements = strURI == null || strURI.isEmpty() ? new String[0] : strURI.split(strURI.indexOf('&') >= 0 ? "[:&=]" : ":");
		for (int n = 0; n < elements.length; n++) {
			int nLength = ObjectTypeRegistry.objectLengthAt(elements, n);
			if (nLength > 0) {
				objects.add(n);
				n += nLength - 1;
			}
		}
	}

	/** The URI without its leading page name, if it has one. */
	public static String trimPageId(String strURI) {
		if (strURI == null)
			return null;
		String[] elements = strURI.split(":");
		int n = strURI.indexOf(':');
		return n > 0 && ObjectTypeRegistry.objectLengthAt(elements, 0) == 0 ? strURI.substring(n + 1) : strURI;
	}

	/** The element that follows the named one ("CustomerID:C1" gives "C1"), or null. */
	public String getURIElementAfter(String strName) {
		for (int n = 0; n + 1 < elements.length; n++) {
			if (elements[n].equals(strName))
				return elements[n + 1];
		}
		return null;
	}

	public int getObjectCount() {
		return objects.size();
	}

	/**
	 * Loads the n-th object the URI names (from 0), or null when it has fewer. The object is a data
	 * row (a DBObject) except for conversation messages, so it is returned as the type the caller
	 * takes it as.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getTransactionDBO(UserContext uc, int n) throws SQLException {
		return n >= 0 && n < objects.size() ? (T) ObjectTypeRegistry.getInstance().load(uc, elements, objects.get(n)) : null;
	}

	public <T> T getFirstTransactionDBO(UserContext uc) throws SQLException {
		return getTransactionDBO(uc, 0);
	}

	/** The attachment a URI names: its last object. */
	public <T> T getAttachmentDBO(UserContext uc) throws SQLException {
		return getTransactionDBO(uc, objects.size() - 1);
	}
}
