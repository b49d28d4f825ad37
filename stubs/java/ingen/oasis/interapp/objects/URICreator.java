// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.objects;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Builds a URI naming one or more objects (see ObjectTypeRegistry for the element form). */
public class URICreator {
	private final StringBuilder sb = new StringBuilder();

	public URICreator() {
	}

	public URICreator(Object obj) {
		add(obj);
	}

	public void add(Object obj) {
		append(ObjectTypeRegistry.getInstance().getURI(obj));
	}

	/** Adds an object by its type code, keys and line (-1 for none). */
	public void add(int nType, String strDBID, int nID, int nLine) {
		append(ObjectTypeRegistry.element(nType, strDBID, nID, nLine));
	}

	private void append(String strElement) {
		if (sb.length() > 0)
			sb.append(':');
		sb.append(strElement);
	}

	public String getURI() {
		return sb.toString();
	}

	/** The URI URL-encoded, for use in a link. */
	public String getEncodedURI() {
		return URLEncoder.encode(getURI(), StandardCharsets.UTF_8);
	}
}
