// Stand-in for the host platform, written from its callers.
package norian.io;

/** File name helpers. */
public class FileName {
	/** Replaces characters that are not allowed in file names with '_'. */
	public static String zapBadCharacters(String str) {
		return str == null ? "" : str.replaceAll("[\\\\/:*?\"<>|\\x00-\\x1F]", "_");
	}
}
