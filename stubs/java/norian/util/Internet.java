// Stand-in for the host platform, written from its callers.
package norian.util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** URL text helpers. normalize makes text safe inside a ':'-separated URI; denormalize undoes it. */
public class Internet {
	public static String url_encode(String str) {
		return str == null ? null : URLEncoder.encode(str, StandardCharsets.UTF_8);
	}

	public static String url_decode(String str) {
		return str == null ? null : URLDecoder.decode(str, StandardCharsets.UTF_8);
	}

	/** Percent-encodes what is not safe in a URI part (a space as %20). */
	public static String normalize(String str) {
		return str == null ? null : url_encode(str).replace("+", "%20");
	}

	/** Decodes the %XX of normalize; a '+' stays a '+' (text such as a script may hold one). */
	public static String denormalize(String str) {
		return str == null ? null : url_decode(str.replace("+", "%2B"));
	}
}
