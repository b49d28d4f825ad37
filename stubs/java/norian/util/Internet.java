// Stand-in for the host platform, written from its callers.
package norian.util;

public class Internet {
}
