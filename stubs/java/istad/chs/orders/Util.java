// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

/** Order number helpers. */
public class Util {

    /** A PO number as searched without punctuation: letters and digits only, upper case (wildcards * and % kept). */
    public static String conditionPONP(String s) {
        return s == null ? null : s.toUpperCase().replaceAll("[^A-Z0-9*%]", "");
    }
}
