// Stand-in for the host platform, written from its callers.
package norian.cd;

public class ICDContext {
}
