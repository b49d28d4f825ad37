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

	public static String normalize(String str) {
		return url_encode(str);
	}

	public static String denormalize(String str) {
		return url_decode(str);
	}
}
