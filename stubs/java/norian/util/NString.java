// Stand-in for the host platform, written from its callers.
package norian.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Null-safe string helpers. */
public class NString {
	public static boolean isBlank(String str) {
		return str == null || str.trim().isEmpty();
	}

	public static boolean blank(String str) {
		return isBlank(str);
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** Compares the text forms, so that a numeric id equals its text. */
	public static boolean equals(Object a, Object b) {
		return equals(a == null ? null : a.toString(), b == null ? null : b.toString());
	}

	/** Compares, nulls first. */
	public static int compare(String a, String b) {
		if (a == null) return b == null ? 0 : -1;
		return b == null ? 1 : a.compareTo(b);
	}

	public static boolean contains(String str, String strPart) {
		return str != null && strPart != null && str.contains(strPart);
	}

	/** Trimmed text; "" for null. */
	public static String trim(String str) {
		return str == null ? "" : str.trim();
	}

	/** At most the first n characters. */
	public static String left(String str, int n) {
		return str == null || str.length() <= n ? str : str.substring(0, n);
	}

	/** Replaces every occurrence of the literal text. */
	public static String replace(String str, String strFrom, String strTo) {
		return str == null || strFrom == null || strFrom.isEmpty() ? str : str.replace(strFrom, strTo == null ? "" : strTo);
	}

	public static String replaceAll(String str, String strFrom, String strTo) {
		return replace(str, strFrom, strTo);
	}

	/** Splits at any of the delimiter characters, dropping empty tokens. */
	public static String[] tokenize(String str, String strDelims) {
		List<String> al = new ArrayList<>();
		if (str != null) {
			java.util.StringTokenizer st = new java.util.StringTokenizer(str, strDelims);
			while (st.hasMoreTokens()) al.add(st.nextToken());
		}
		return al.toArray(new String[0]);
	}

	/** Splits at each delimiter, keeping empty fields; an empty array for blank text. */
	public static String[] splitBy(String str, char cDelim) {
		if (str == null || str.isEmpty()) return new String[0];
		List<String> al = new ArrayList<>();
		int nStart = 0;
		for (int n = 0; n <= str.length(); n++) {
			if (n == str.length() || str.charAt(n) == cDelim) {
				al.add(str.substring(nStart, n));
				nStart = n + 1;
			}
		}
		return al.toArray(new String[0]);
	}

	public static String[] splitByColon(String str) {
		return splitBy(str, ':');
	}

	public static String[] splitBySemiColon(String str) {
		return splitBy(str, ';');
	}

	public static List<String> splitBySemiColonToList(String str) {
		return new ArrayList<>(List.of(splitBySemiColon(str)));
	}

	public static String getCommaSeperated(Collection<String> c) {
		return c == null ? "" : String.join(",", c);
	}

	public static String getSemiColonSeperated(Collection<String> c) {
		return c == null ? "" : String.join(";", c);
	}

	public static String removeChars(String str, String strChars) {
		if (str == null || strChars == null) return str;
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) if (strChars.indexOf(c) < 0) sb.append(c);
		return sb.toString();
	}

	public static String removeChar(String str, char c) {
		return removeChars(str, String.valueOf(c));
	}

	/** Keeps letters and digits. */
	public static String removeSpecialCharacters(String str) {
		return str == null ? null : str.replaceAll("[^A-Za-z0-9]", "");
	}

	/** Keeps letters, digits and colons. */
	public static String removeSpecialCharactersExceptColon(String str) {
		return str == null ? null : str.replaceAll("[^A-Za-z0-9:]", "");
	}

	/** Keeps digits, the minus sign and the decimal point. */
	public static String removeNonNumberExceptPeriod(String str) {
		return str == null ? null : str.replaceAll("[^0-9.\\-]", "");
	}

	/** "Y" or "N". */
	public static String convertBooleanToString(boolean b) {
		return b ? "Y" : "N";
	}

	public static String convertBooleanToString(Boolean b) {
		return convertBooleanToString(b != null && b);
	}

	/** True for Y, YES, TRUE, T, 1 (any case). */
	public static Boolean convertStringToBoolean(String str) {
		if (str == null) return Boolean.FALSE;
		switch (str.trim().toUpperCase()) {
			case "Y": case "YES": case "TRUE": case "T": case "1": return true;
			default: return false;
		}
	}
}
