// Stand-in for the host platform, written from its callers.
package norian.util;

/** Sorted key lists from a set. */
public class HashSet {
	public static String[] getAndSortKeys(java.util.Set<String> hs) {
		String[] astr = hs.toArray(new String[0]);
		java.util.Arrays.sort(astr);
		return astr;
	}

	public static String[] getAndSortKeysNoCase(java.util.Set<String> hs, boolean bAscending) {
		String[] astr = hs.toArray(new String[0]);
		java.util.Arrays.sort(astr, bAscending ? String.CASE_INSENSITIVE_ORDER : String.CASE_INSENSITIVE_ORDER.reversed());
		return astr;
	}
}
