// Stand-in for the host platform, written from its callers.
package norian.util;

import java.util.Arrays;
import java.util.Map;

/** Sorted key lists from a map. */
public class HashMap {
	public static String[] getAndSortKeys(Map<String, ?> map) {
		String[] astr = map.keySet().toArray(new String[0]);
		Arrays.sort(astr);
		return astr;
	}

	public static String[] getAndSortKeysIgnoreCase(Map<String, ?> map) {
		String[] astr = map.keySet().toArray(new String[0]);
		Arrays.sort(astr, String.CASE_INSENSITIVE_ORDER);
		return astr;
	}

	public static int[] getAndSortIntegerKeys(Map<Integer, ?> map) {
		return map.keySet().stream().mapToInt(Integer::intValue).sorted().toArray();
	}
}
