// Stand-in for the host platform, written from its callers.
package istad.math;

/** Lenient integer parsing. */
public class Intenger {
	public static int parse(String str) {
		return parse(str, 0);
	}

	/** The number in the text, or the default when it is blank or not a number. */
	public static int parse(String str, int nDefault) {
		if (str == null)
			return nDefault;
		try {
			return Integer.parseInt(str.trim().replace(",", ""));
		} catch (NumberFormatException ex) {
			return nDefault;
		}
	}
}
