// Stand-in for the host platform, written from its callers.
package norian.util;

import java.util.ArrayList;

/** Sorted key lists from a set. */
public class HashSet {
	public static ArrayList<String> getAndSortKeys(java.util.Set<String> hs) {
		ArrayList<String> al = new ArrayList<>(hs);
		java.util.Collections.sort(al);
		return al;
	}

	public static ArrayList<String> getAndSortKeysNoCase(java.util.Set<String> hs, boolean bAscending) {
		ArrayList<String> al = new ArrayList<>(hs);
		al.sort(bAscending ? String.CASE_INSENSITIVE_ORDER : String.CASE_INSENSITIVE_ORDER.reversed());
		return al;
	}
}
