// Stand-in for the host platform, written from its callers.
package norian.math;

/** Whole-number parsing. */
public class Integer {
	/** The number in the text (surrounding blanks ignored); 0 if blank or not a number. */
	public static int parse(String str) {
		if (str == null) return 0;
		try {
			return java.lang.Integer.parseInt(str.trim());
		} catch (NumberFormatException ex) {
			return 0;
		}
	}
}
