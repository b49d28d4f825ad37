// Stand-in for the host platform, written from its callers.
package norian.util;

/** Levenshtein distance. */
public class EditDistance {
	public static int LD(String a, String b) {
		if (a == null) a = "";
		if (b == null) b = "";
		int[] prev = new int[b.length() + 1], cur = new int[b.length() + 1];
		for (int j = 0; j <= b.length(); j++) prev[j] = j;
		for (int i = 1; i <= a.length(); i++) {
			cur[0] = i;
			for (int j = 1; j <= b.length(); j++)
				cur[j] = Math.min(Math.min(cur[j - 1], prev[j]) + 1, prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
			int[] t = prev; prev = cur; cur = t;
		}
		return prev[b.length()];
	}
}
