// Stand-in for the host platform, written from its callers.
package istad.print;

public class Styles {

    public static class CFormat {
    }
}
