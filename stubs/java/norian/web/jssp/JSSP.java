// Stand-in for the host platform, written from its callers.
package norian.web.jssp;

public class JSSP {
}
