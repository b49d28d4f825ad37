// Stand-in for the host platform, written from its callers.
package istad.util;

import java.awt.Desktop;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Text escaping for XML/HTML and URLs, and opening a web page. */
public class Internet {
	/** Escapes the XML special characters. */
	public static String normalize(String str) {
		if (str == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Escapes as normalize does, and writes characters outside ASCII as numeric references. */
	public static String normalizeUTF8(String str) {
		if (str == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (char c : normalize(str).toCharArray()) {
			if (c > 127)
				sb.append("&#").append((int) c).append(';');
			else
				sb.append(c);
		}
		return sb.toString();
	}

	public static String normalizeByte(byte[] ab) {
		return ab == null ? null : normalizeUTF8(new String(ab, StandardCharsets.UTF_8));
	}

	/** Reverses normalize and numeric references. */
	public static String denormalize(String str) {
		if (str == null)
			return null;
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < str.length()) {
			char c = str.charAt(i);
			int end = c == '&' ? str.indexOf(';', i) : -1;
			if (end > i) {
				String ent = str.substring(i + 1, end);
				String rep = switch (ent) {
				case "amp" -> "&";
				case "lt" -> "<";
				case "gt" -> ">";
				case "quot" -> "\"";
				case "apos" -> "'";
				default -> ent.matches("#\\d+") ? String.valueOf((char) Integer.parseInt(ent.substring(1))) : null;
				};
				if (rep != null) {
					sb.append(rep);
					i = end + 1;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	public static String url_encode(String str) {
		return str == null ? null : URLEncoder.encode(str, StandardCharsets.UTF_8);
	}

	public static String url_decode(String str) {
		return str == null ? null : URLDecoder.decode(str, StandardCharsets.UTF_8);
	}

	/** Opens the page in the desktop's browser, or logs the address when there is none. */
	public static void surfURL(String strURL) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(new URI(strURL));
			else
				Debug.log("open in browser: " + strURL);
		} catch (Exception ex) {
			Debug.log(ex);
		}
	}
}
