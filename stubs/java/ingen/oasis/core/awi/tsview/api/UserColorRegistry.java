// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.tsview.api;

public class UserColorRegistry {

    public static class ColorSet {
    }
}
