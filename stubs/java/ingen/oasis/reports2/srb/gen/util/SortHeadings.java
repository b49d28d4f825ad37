// Stand-in for the host platform, written from its callers.
package ingen.oasis.reports2.srb.gen.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/** Orders table keys ("Field=value;...") by their values, numbers by value, text ignoring case. */
public class SortHeadings {
	public static HashSet<String> sort(HashSet<String> keys) {
		List<String> l = new ArrayList<>(keys);
		l.sort(SortHeadings::compare);
		return new LinkedHashSet<>(l);
	}

	static int compare(String a, String b) {
		String[] x = a.split(";"), y = b.split(";");
		for (int i = 0; i < Math.min(x.length, y.length); i++) {
			String u = x[i].substring(x[i].indexOf('=') + 1), v = y[i].substring(y[i].indexOf('=') + 1);
			int c;
			try {
				c = new java.math.BigDecimal(u).compareTo(new java.math.BigDecimal(v));
			} catch (NumberFormatException e) {
				c = u.compareToIgnoreCase(v);
			}
			if (c != 0) return c;
		}
		return Integer.compare(x.length, y.length);
	}
}
