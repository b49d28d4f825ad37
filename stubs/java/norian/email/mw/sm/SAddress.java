// Stand-in for the host platform, written from its callers.
package norian.email.mw.sm;

public class SAddress {
}
