// Stand-in for the host platform, written from its callers.
package istad.chs.plu;

/** Part number helpers. */
public class Util {

    /** A part number as compared: letters and digits only, upper case. */
    public static String normalizePart(String s) {
        return s == null ? null : s.toUpperCase().replaceAll("[^A-Z0-9]", "");
    }
}
