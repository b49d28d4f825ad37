// Stand-in for the host platform, written from its callers.
package istad.util;

import java.util.Collection;

/** Helpers for sets. */
public class HashSet {
	/** The elements as text, sorted. */
	public static String[] getAndSortKeys(Collection<?> c) {
		return c.stream().map(String::valueOf).sorted().toArray(String[]::new);
	}
}
