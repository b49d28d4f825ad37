// Stand-in for the host platform, written from its callers.
package istad.util;

import java.util.StringTokenizer;

/** Null-safe string helpers. */
public class StringExtras {
	public static boolean isBlankNULL(String str) {
		return str == null || str.trim().isEmpty();
	}

	public static boolean isEqualNULL(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** The text, or "" for null. */
	public static String blankNULL(String str) {
		return str == null ? "" : str;
	}

	/** Removes every character that appears in strChars. */
	public static String removeChars(String str, String strChars) {
		if (str == null || strChars == null)
			return str;
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray())
			if (strChars.indexOf(c) < 0)
				sb.append(c);
		return sb.toString();
	}

	public static String removeChar(String str, char c) {
		return removeChars(str, String.valueOf(c));
	}

	/** Replaces the first occurrence of strFrom. */
	public static String replace(String str, String strFrom, String strTo) {
		if (str == null || strFrom == null || strFrom.isEmpty())
			return str;
		int n = str.indexOf(strFrom);
		return n < 0 ? str : str.substring(0, n) + blankNULL(strTo) + str.substring(n + strFrom.length());
	}

	/** Replaces every occurrence of strFrom (plain text, not a pattern). */
	public static String replaceAll(String str, String strFrom, String strTo) {
		if (str == null || strFrom == null || strFrom.isEmpty())
			return str;
		return str.replace(strFrom, blankNULL(strTo));
	}

	/** Splits at any of the delimiter characters, dropping empty parts. */
	public static String[] tokenize(String str, String strDelims) {
		if (str == null)
			return new String[0];
		StringTokenizer st = new StringTokenizer(str, strDelims);
		String[] astr = new String[st.countTokens()];
		for (int n = 0; n < astr.length; n++)
			astr[n] = st.nextToken();
		return astr;
	}

	/** Trims and drops control characters and characters outside ASCII. */
	public static String trimANSINoControls(String str) {
		if (str == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray())
			if (c >= 32 && c < 127)
				sb.append(c);
		return sb.toString().trim();
	}
}
